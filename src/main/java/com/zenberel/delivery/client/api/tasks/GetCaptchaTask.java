/*
 * Sends GET_CAPTCHA with no parameters and, on success, passes the answer's url field to its own
 * listener on the main thread. On failure that listener hears nothing, and only the
 * OnTaskListeners added to the task are told.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;

/** Fetches the address of a captcha page. */
public class GetCaptchaTask extends ApiTask {

    public interface CaptchaListener {
        void onCaptchaUrlReceived(String url);
    }

    private final CaptchaListener captchaListener;

    public GetCaptchaTask(Context context, CaptchaListener captchaListener) {
        super(context);
        this.captchaListener = captchaListener;
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.GET_CAPTCHA);
    }

    /**
     * Does not call super; the ApiTask version does nothing.
     */
    @Override
    protected void onFinished(Response response) {
        if (response.isSuccess() && captchaListener != null) {
            captchaListener.onCaptchaUrlReceived(response.getJson().optString("url"));
        }
    }
}
