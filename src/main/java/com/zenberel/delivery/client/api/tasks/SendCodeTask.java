package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;

/** Asks the server to send an SMS code to the phone. */
public class SendCodeTask extends ReportingTask {
    private final String phone;
    private final boolean reportsItself;

    public SendCodeTask(String phone, Context context) {
        this(phone, context, true);
    }

    /** reportsItself: show progress and the result to the user (else the listeners do). */
    public SendCodeTask(String phone, Context context, boolean reportsItself) {
        super(context);
        this.phone = phone;
        this.reportsItself = reportsItself;
    }

    @Override
    protected boolean showsProgress() {
        return reportsItself;
    }

    @Override
    protected boolean showsResult(Response response) {
        return reportsItself;
    }

    @Override
    protected String getSuccessMessage(Response response) {
        return context.getString(R.string.api_code_sent);
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.SEND_CODE, null, "phone", phone);
    }
}
