/*
 * Sends LOGOUT with no parameters; Api adds the session header if there is one. Only the added
 * OnTaskListeners learn the outcome.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;

public class LogoutTask extends ApiTask {

    public LogoutTask(Context context) {
        super(context);
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.LOGOUT);
    }
}
