/*
 * As a ReportingTask with no listener, it shows a progress dialog, then an info box made from the
 * api_random_password string and the answer's password field. A failure gets the warning box
 * instead.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;

/** Asks the server for a strong password and shows it to the user. */
public class RandomPasswordTask extends ReportingTask {

    public RandomPasswordTask(Context context) {
        super(context);
    }

    @Override
    protected String getSuccessMessage(Response response) {
        return context.getString(R.string.api_random_password, response.getJson().optString("password"));
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.RANDOM_PASSWORD);
    }
}
