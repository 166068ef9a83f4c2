/*
 * Sends REQUEST_CALL with no parameters. With no listener added, the ReportingTask defaults show a
 * progress dialog, then the api_call_requested info message on success or a warning on failure.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;

/** Asks the service to call the signed-in user back. */
public class RequestCallTask extends ReportingTask {

    public RequestCallTask(Context context) {
        super(context);
    }

    @Override
    protected String getSuccessMessage(Response response) {
        return context.getString(R.string.api_call_requested);
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.REQUEST_CALL);
    }
}
