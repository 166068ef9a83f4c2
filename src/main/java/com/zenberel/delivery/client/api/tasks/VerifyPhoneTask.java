package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;

/** Checks the SMS code sent to the phone. */
public class VerifyPhoneTask extends ApiTask {
    private final String phone;
    private final String code;

    public VerifyPhoneTask(Context context, String phone, String code) {
        super(context);
        this.phone = phone;
        this.code = code;
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.VERIFY_PHONE, null, "phone", phone, "code", code);
    }
}
