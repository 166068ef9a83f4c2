/*
 * onPreExecute may open a progress dialog. onFinished, on the main thread before the listeners are
 * told, closes it and may show one message box. Subclasses choose when through showsProgress and
 * showsResult, and what through getSuccessMessage.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.ui.alerts.DProgressDialog;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that tells the user itself: a progress dialog while it runs, then a message. By default
 * it does so when nobody listens.
 */
abstract class ReportingTask extends ApiTask {
    private DProgressDialog progressDialog;

    ReportingTask(Context context) {
        super(context);
    }

    /**
     * Checked in onPreExecute, so listeners must be added before execute for the default to hide
     * the dialog.
     */
    protected boolean showsProgress() {
        return !hasListeners();
    }

    protected boolean showsResult(Response response) {
        return !hasListeners();
    }

    /** The message shown on success, or null for none. */
    protected String getSuccessMessage(Response response) {
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (showsProgress()) {
            progressDialog = DProgressDialog.show(context, null, context.getString(R.string.api_please_wait));
        }
    }

    @Override
    protected void onFinished(Response response) {
        // Null when no dialog was opened, so dismissing is skipped.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (showsResult(response)) {
            if (!response.isSuccess()) {
                MessageBox.show(describe(response), Icon.WARNING);
            } else if (getSuccessMessage(response) != null) {
                MessageBox.show(getSuccessMessage(response), Icon.INFO);
            }
        }
    }

    /**
     * Makes one line per parameter error. With none, it falls back to a single line: the
     * no-connection text if NO_CONNECTION is among the errors, otherwise the refused text. Two
     * NOT_NULLABLE errors give the same line twice.
     */
    private String describe(Response response) {
        List<String> texts = new ArrayList<>();
        for (ParameterError error : response.getParameterErrors()) {
            texts.add(context.getString(error.getResId()));
        }
        if (texts.isEmpty()) {
            texts.add(context.getString(response.getErrors().contains(Error.NO_CONNECTION)
                    ? R.string.api_error_no_connection : R.string.api_error_refused));
        }
        return TextUtils.join("\n", texts);
    }
}
