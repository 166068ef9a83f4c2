package com.zenberel.delivery.client.analytics;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Sends the app's events to Answers, one custom event each, named by the constant.
 */
public class AnalyticsTracker {

    public enum AnalyticsEvent {
        TAP_NEW_ORDER, TAP_NORMAL_ORDER, TAP_RETURN_ORDER, TAP_PREPAID_ORDER, TAP_CREATE_ORDER, ORDER_CREATED,
        PAYMENT_OPENED, TAP_RATE_ORDER, TAP_CONFIRM_RATING, RATING_SENT, REGISTRATION, PHONE_ENTERED, CODE_ENTERED
    }

    public static void trackEvent(Context context, AnalyticsEvent event) {
        Answers.getInstance().logCustom(new CustomEvent(event.name()));
    }
}
