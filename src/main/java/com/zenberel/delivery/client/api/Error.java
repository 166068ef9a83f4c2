package com.zenberel.delivery.client.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * General errors of a request. NO_CONNECTION is the client's own: the server could not be reached
 * or its answer not read. The others come from the server by name in lower case; a name not
 * listed here is UNKNOWN.
 */
public enum Error {
    NO_CONNECTION, REQUIRED_CAPTCHA, NOT_AUTHORIZED, NOT_FOUND, UNKNOWN;

    /** A list holding the error, or an empty list (no errors) for null. */
    public static List<Error> getErrorList(Error error) {
        List<Error> result = new ArrayList<>();
        if (error != null) {
            result.add(error);
        }
        return result;
    }

    static Error fromName(String name) {
        for (Error error : values()) {
            if (error.name().toLowerCase(Locale.US).equals(name)) {
                return error;
            }
        }
        return UNKNOWN;
    }
}
