/*
 * A lazily created singleton that registers itself for current-activity changes on first use.
 * showCaptchaActivity stores the listener and starts the captcha screen from the current activity.
 * When that screen appears, the stored listener is handed to it and cleared, so it is passed on
 * once. A second call before the screen appears replaces the pending listener.
 */
package com.zenberel.delivery.client.api.captcha;

import android.app.Activity;

import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.captcha.CaptchaActivity;

/**
 * Answers REQUIRED_CAPTCHA: opens the captcha screen and hands it the listener to tell once the
 * captcha is passed.
 */
public class CaptchaErrorHandler implements BaseActivity.OnCurrentActivityChangedListener {
    private static CaptchaErrorHandler instance;

    private CaptchaListener pendingListener;

    public static CaptchaErrorHandler getInstance() {
        if (instance == null) {
            instance = new CaptchaErrorHandler();
            BaseActivity.addOnCurrentActivityChangedListener(instance);
        }
        return instance;
    }

    public void showCaptchaActivity(CaptchaListener listener) {
        pendingListener = listener;
        CaptchaActivity.startCaptchaActivity(BaseActivity.getCurrentActivity());
    }

    @Override
    public void onActivityDidAppear(Activity activity) {
        if (activity instanceof CaptchaActivity && pendingListener != null) {
            ((CaptchaActivity) activity).setCaptchaListener(pendingListener);
            pendingListener = null;
        }
    }

    @Override
    public void onActivityDidDisappear() {
    }
}
