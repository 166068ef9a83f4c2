/*
 * Host of the two-step SMS login: it holds the phone and code reported by PhoneFragment and
 * CodeFragment, swaps between these fragments, and acts on their events. Leaving the phone step
 * sends an SMS code request through SendCodeTask when the phone differs from the last one sent.
 * That request is subject to the rate limit that WatcherHolder keeps for SMS_CODE_REQUEST. A
 * completed code runs AuthorizationManager.loginPerson. Success finishes the activity, failure
 * resets the code screen, and a required captcha retries the same call once the captcha is passed.
 */
package com.zenberel.delivery.client.ui.authorization.codeauth;

import android.os.Bundle;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.captcha.CaptchaErrorHandler;
import com.zenberel.delivery.client.api.captcha.CaptchaListener;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.api.tasks.SendCodeTask;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.utils.PreventSmsSpamFragment;
import com.zenberel.utils.watchers.WatcherEvent;
import com.zenberel.utils.watchers.WatcherHolder;

import java.util.List;

public class LoginActivity extends BaseActivity implements CodeAuthManager {

    /**
     * Selects which fragment setCurrentStep builds.
     */
    private enum LoginStep {
        PHONE_INPUT,
        CODE_INPUT
    }

    private LoginStep loginStep = LoginStep.PHONE_INPUT;

    private String phone;
    private String code;

    /**
     * Set when setPhone receives a different number or a send fails; goForward requests a new code
     * only while it is true.
     */
    private boolean phoneHasChanged = false;
    /**
     * goForward checks the rate limit only when the previous request succeeded.
     */
    private boolean lastCodeRequestSuccess = false;

    private OnTaskListener requestCodeTaskListener = new OnTaskListener() {
        @Override
        public void onTaskComplete() {
            // Recording the event lets canTriggerEvent and getRemainSeconds throttle the next
            // request for this event.
            WatcherHolder.getInstance().triggerEvent(WatcherEvent.SMS_CODE_REQUEST);
            lastCodeRequestSuccess = true;
        }

        @Override
        public void onTaskFailed(List<Error> errors, List<ParameterError> parameterErrors) {
            lastCodeRequestSuccess = false;
            // No code was sent, so next with the same phone asks again.
            phoneHasChanged = true;
            // The step may already have advanced, because goForward does not wait for the request,
            // so the user is returned to the phone step.
            if (loginStep.equals(LoginStep.CODE_INPUT)) {
                goBackward();
            }

            if (errors.contains(Error.REQUIRED_CAPTCHA)) {
                CaptchaErrorHandler.getInstance().showCaptchaActivity(new CaptchaListener() {
                    @Override
                    public void onCaptchaPassed() {
                        requestSmsCode();
                    }
                });
            } else {
                MessageBox.show(R.string.error_send_sms_request, Icon.NONE);
            }
        }
    };

    /**
     * On failure the code screen is reset first. A captcha error then retries login with the
     * stored phone and code once the captcha is passed.
     */
    private OnTaskListener loginListener = new OnTaskListener() {
        @Override
        public void onTaskComplete() {
            isLoginInProgress = false;
            finish();
        }

        @Override
        public void onTaskFailed(List<Error> errors, List<ParameterError> parameterErrors) {
            isLoginInProgress = false;

            if (currentFragment instanceof CodeFragment) {
                ((CodeFragment) currentFragment).onLoginError();
            }

            if (errors.contains(Error.REQUIRED_CAPTCHA)) {
                isLoginInProgress = false;
                CaptchaErrorHandler.getInstance().showCaptchaActivity(new CaptchaListener() {
                    @Override
                    public void onCaptchaPassed() {
                        login();
                    }
                });
                return;
            }
        }
    };

    /**
     * Set by login and cleared on either outcome; while it is true, back presses are ignored.
     */
    private boolean isLoginInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentStep(LoginStep.PHONE_INPUT, true);
    }

    /**
     * Example: the first Next with a new phone has phoneHasChanged true and lastCodeRequestSuccess
     * false, so the code is requested with no rate check and the step becomes CODE_INPUT. Going
     * back and submitting the same phone leaves phoneHasChanged false, so no request is sent. A
     * different phone after a successful send while the watcher refuses opens the wait dialog and
     * stays on the phone step.
     */
    @Override
    public void goForward() {
        if (phoneHasChanged) {
            if (lastCodeRequestSuccess) {
                if (!WatcherHolder.getInstance().canTriggerEvent(WatcherEvent.SMS_CODE_REQUEST)) {
                    showFrequencyExceededDialog();
                    return;
                }
            }
            requestSmsCode();
            phoneHasChanged = false;
            AnalyticsTracker.trackEvent(this, AnalyticsTracker.AnalyticsEvent.PHONE_ENTERED);
        }

        // The step flips either way; the request result is not awaited before switching.
        switch (loginStep) {
            case PHONE_INPUT:
                loginStep = LoginStep.CODE_INPUT;
                break;
            case CODE_INPUT:
                loginStep = LoginStep.PHONE_INPUT;
                break;
        }
        setCurrentStep(loginStep, true);
    }

    @Override
    public void showFrequencyExceededDialog() {
        // The dialog gets the seconds left before another request is allowed, plus the phone.
        int remainSeconds = WatcherHolder.getInstance().getRemainSeconds(WatcherEvent.SMS_CODE_REQUEST);
        openNewDialog(PreventSmsSpamFragment.getInstance(remainSeconds, phone));
    }

    @Override
    public void requestSmsCode() {
        SendCodeTask sendCodeTask = new SendCodeTask(phone, this, false);
        sendCodeTask.addOnTaskListener(requestCodeTaskListener);
        sendCodeTask.execute();
        // Cleared here as well, so a retry after a captcha also counts as a request for the
        // current phone.
        phoneHasChanged = false;
    }

    @Override
    public void goBackward() {
        // Flips the step like goForward, but plays the reverse animations and never sends a
        // request.
        switch (loginStep) {
            case PHONE_INPUT:
                loginStep = LoginStep.CODE_INPUT;
                break;
            case CODE_INPUT:
                loginStep = LoginStep.PHONE_INPUT;
                break;
        }
        setCurrentStep(loginStep, false);
    }

    /**
     * A new fragment is built on every call from the current phone and code, so the phone step
     * shows the last phone entered.
     */
    private void setCurrentStep(LoginStep step, boolean forward) {
        int animIn;
        int animOut;
        if (forward) {
            animIn = R.anim.fragment_enter_from_bottom;
            animOut = R.anim.fragment_exit_to_top;
        } else {
            animIn = R.anim.fragment_enter_from_top;
            animOut = R.anim.fragment_exit_to_bottom;
        }

        switch (step) {
            case PHONE_INPUT:
                currentFragment = PhoneFragment.getInstance(phone);
                break;
            case CODE_INPUT:
                currentFragment = CodeFragment.getInstance(code, phone);
                break;
            default:
                currentFragment = PhoneFragment.getInstance(phone);
                break;
        }

        setCurrentFragment(currentFragment, true, true, animOut, animIn);
    }

    @Override
    public void setPhone(String phone) {
        // The first number always counts as a change because phone starts as null; numbers are
        // compared ignoring case.
        if (this.phone == null || !this.phone.equalsIgnoreCase(phone)) {
            phoneHasChanged = true;
        }

        this.phone = phone;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void login() {
        isLoginInProgress = true;
        AuthorizationManager.getInstance().loginPerson(this, phone, code, loginListener);
    }

    @Override
    public void onCodeEntered() {
        // Progress is shown only when the code screen is current, but login runs in either case.
        if (currentFragment instanceof CodeFragment) {
            ((CodeFragment) currentFragment).setProgress(true);
            AnalyticsTracker.trackEvent(this, AnalyticsTracker.AnalyticsEvent.CODE_ENTERED);
        }

        login();
    }

    @Override
    public void onBackPressed() {
        if (isLoginInProgress) {
            // Disable back pressed when login in progress
            return;
        }

        // On the code step, back returns to the phone step instead of leaving the activity.
        if (loginStep == LoginStep.CODE_INPUT) {
            goBackward();
        } else {
            super.onBackPressed();
        }
    }
}
