package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;

/** Signs a person in with the phone and the SMS code sent to it. */
public class LoginPersonTask extends SessionTask {
    private final String phone;
    private final String code;

    public LoginPersonTask(Context context, String phone, String code) {
        super(context);
        this.phone = phone;
        this.code = code;
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.LOGIN_PERSON, null, "phone", phone, "code", code);
    }
}
