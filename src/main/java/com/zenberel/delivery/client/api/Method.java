package com.zenberel.delivery.client.api;

import java.util.Locale;

/**
 * The server's methods; each is called at its name in lower case.
 */
public enum Method {
    SERVER_SETTINGS, REGION, SET_REGION, PROFILE, STATISTICS, ORDERS, ADD_DEVICE_TOKEN,
    SEND_CODE, VERIFY_PHONE, LOGIN_PERSON, LOGIN_STORE, LOGOUT, REGISTER_PERSON, RANDOM_PASSWORD,
    REQUEST_CALL, CALCULATE_ORDER, CREATE_ORDER, CANCEL_ORDER, RATE_ORDER, REPORT_PROBLEM,
    ORDER_MESSAGES, RECENT_ADDRESSES, GET_CAPTCHA,
    EDIT_PROFILE;

    public String getPath() {
        return name().toLowerCase(Locale.US);
    }
}
