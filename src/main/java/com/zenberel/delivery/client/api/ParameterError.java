package com.zenberel.delivery.client.api;

import com.zenberel.delivery.client.R;

import java.util.Locale;

/**
 * Errors of single request parameters, sent by the server by name in lower case; a name not
 * listed here is INVALID_VALUE. Each has a message to show.
 */
public enum ParameterError {
    NOT_NULLABLE(R.string.parameter_error_not_nullable),
    INVALID_VALUE(R.string.parameter_error_invalid_value),
    INVALID_PASSWORD_EASY(R.string.parameter_error_invalid_password_easy),
    INVALID_PASSWORD_REUSED(R.string.parameter_error_invalid_password_reused),
    NO_STRIPE_TOKEN(R.string.parameter_error_no_stripe_token);

    private final Integer resId;

    ParameterError(Integer resId) {
        this.resId = resId;
    }

    public Integer getResId() {
        return resId;
    }

    static ParameterError fromName(String name) {
        for (ParameterError error : values()) {
            if (error.name().toLowerCase(Locale.US).equals(name)) {
                return error;
            }
        }
        return INVALID_VALUE;
    }
}
