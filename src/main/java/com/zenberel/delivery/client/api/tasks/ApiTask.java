package com.zenberel.delivery.client.api.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Common part of the tasks: runs one request in the background, then tells the listeners on the
 * main thread, in the order they were added.
 */
public abstract class ApiTask extends AsyncTask<Void, Void, Response> {
    protected final Context context;
    private final List<OnTaskListener> listeners = new ArrayList<>();

    protected ApiTask(Context context) {
        this.context = context;
    }

    /** A null listener is skipped. */
    public void addOnTaskListener(OnTaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    protected boolean hasListeners() {
        return !listeners.isEmpty();
    }

    protected abstract Request getRequest() throws JSONException;

    /** In the background, after a successful answer; a JSONException turns it into NO_CONNECTION. */
    protected void onSuccess(Response response) throws JSONException {
    }

    /** On the main thread, before the listeners are told. */
    protected void onFinished(Response response) {
    }

    @Override
    protected Response doInBackground(Void... params) {
        try {
            Response response = Api.execute(getRequest());
            if (response.isSuccess()) {
                onSuccess(response);
            }
            return response;
        } catch (JSONException e) {
            Log.e("Cannot read the answer", e);
            return new Response(Error.NO_CONNECTION);
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        onFinished(response);
        for (OnTaskListener listener : listeners) {
            if (response.isSuccess()) {
                listener.onTaskComplete();
            } else {
                listener.onTaskFailed(response.getErrors(), response.getParameterErrors());
            }
        }
    }
}
