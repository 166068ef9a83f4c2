package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;

/** Checks the SMS code sent to the phone; tells the user itself when the code is refused. */
public class VerifyPhoneTask extends ReportingTask {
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

    @Override
    protected boolean showsResult(Response response) {
        return !response.isSuccess();
    }
}
