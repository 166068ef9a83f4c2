package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.model.AuthorizationManager;

import org.json.JSONException;

/**
 * A task whose answer carries a session: it is stored before the listeners are told.
 */
abstract class SessionTask extends ApiTask {

    SessionTask(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Response response) throws JSONException {
        AuthorizationManager.getInstance().setSession(response.getJson().getString("session"));
    }
}
