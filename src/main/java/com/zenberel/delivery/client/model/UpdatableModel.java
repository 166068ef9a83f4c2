package com.zenberel.delivery.client.model;

import android.os.AsyncTask;

import com.activeandroid.sebbia.Model;
import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A stored model that refreshes itself from the server: update runs its request in the
 * background; on the main thread parseAndSave stores the answer and the listeners hear of it.
 */
public abstract class UpdatableModel extends Model {

    public interface UpdateListener<T extends UpdatableModel> {
        void updateStarted(T model, boolean useInternet);

        void onUpdated(T model, boolean success, List<Error> errors);
    }

    private final List<UpdateListener> listeners = new ArrayList<>();
    private long lastUpdateTime;
    private boolean updateInProgress;

    /** True while an update asked with forced runs. */
    protected boolean forceUpdate;

    /** How long an update stays fresh, in milliseconds. */
    protected abstract long getUpdatePeriod();

    protected abstract Request getUpdateRequest();

    /** Runs on the main thread; a JSONException fails the update with NO_CONNECTION. */
    protected abstract void parseAndSave(Response response) throws JSONException;

    /** Starts an update unless one runs already or, when not forced, the model is still fresh. */
    public void update(boolean forced) {
        if (updateInProgress || (!forced && !needsUpdate())) {
            return;
        }
        updateInProgress = true;
        forceUpdate = forced;
        for (UpdateListener listener : new ArrayList<>(listeners)) {
            listener.updateStarted(this, true);
        }
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                return Api.execute(getUpdateRequest());
            }

            @Override
            protected void onPostExecute(Response response) {
                if (!response.isSuccess()) {
                    reportUpdateFinish(response.getErrors().isEmpty() ? Error.getErrorList(Error.UNKNOWN) : response.getErrors());
                    return;
                }
                try {
                    parseAndSave(response);
                } catch (JSONException e) {
                    Log.e("Cannot parse " + getClass().getSimpleName(), e);
                    reportUpdateFinish(Error.getErrorList(Error.NO_CONNECTION));
                    return;
                }
                reportUpdateFinish(response.getErrors());
            }
        }.execute();
    }

    /** Ends an update: success is no errors. */
    protected void reportUpdateFinish(List<Error> errors) {
        updateInProgress = false;
        forceUpdate = false;
        boolean success = errors.isEmpty();
        if (success) {
            lastUpdateTime = System.currentTimeMillis();
        }
        for (UpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdated(this, success, errors);
        }
    }

    public boolean needsUpdate() {
        return System.currentTimeMillis() - lastUpdateTime >= getUpdatePeriod();
    }

    public boolean isUpdateInProgress() {
        return updateInProgress;
    }

    /** True while nothing was loaded or stored yet. */
    public boolean isEmpty() {
        return getId() == null;
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }
}
