/*
 * Static helpers around one app-private preference flag. shouldShowRateAppDialog reads the flag,
 * and showRateAppDialog sets it before building the dialog, so a caller that checks first shows
 * the dialog at most once, answered or not. Both buttons end by pressing back on the current
 * BaseActivity.
 */
package com.zenberel.delivery.client.ui.rateapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.alerts.Messenger;

/**
 * Asks once, after a good rating of an order, to rate the app in the store. Either answer closes
 * the rating screen.
 */
public class RateAppDialog {
    /**
     * Preference file name and key; SHOWN reads as false while absent, so a fresh install is
     * asked.
     */
    private static final String PREFS = "RATE_APP";
    private static final String SHOWN = "SHOWN";

    public static boolean shouldShowRateAppDialog(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SHOWN, false);
    }

    public static void showRateAppDialog(final Context context) {
        // The flag is set before the dialog shows, with apply writing to disk in the background,
        // so the dialog counts as shown even if it is never answered.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(SHOWN, true).apply();
        Messenger.MessageBuilder builder = new Messenger.MessageBuilder();
        // Not cancelable, so back and outside taps cannot dismiss it; only the two buttons close
        // it.
        builder.setCancelable(false);
        builder.setTitle(R.string.rate_app_title);
        builder.setMessage(R.string.rate_app_message);
        builder.setPositiveButton(R.string.rate_app_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market: scheme needs a store app; without one, ActivityNotFoundException is
                // caught and the same intent is retried with the web page. NEW_TASK is needed
                // because context need not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    context.startActivity(intent);
                }
                closeRatingScreen();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeRatingScreen();
            }
        });
        builder.create().show();
    }

    private static void closeRatingScreen() {
        // Does nothing when no activity is current; otherwise onBackPressed closes the screen in
        // whatever way that activity handles back.
        if (BaseActivity.getCurrentActivity() != null) {
            BaseActivity.getCurrentActivity().onBackPressed();
        }
    }
}
