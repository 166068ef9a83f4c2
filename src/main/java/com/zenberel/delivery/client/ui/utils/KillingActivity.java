package com.zenberel.delivery.client.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Closes the app: started on a cleared task, so every other activity is finished, and then
 * finishes itself.
 */
public class KillingActivity extends Activity {

    public static void startKillingActivity(Activity activity) {
        Intent intent = new Intent(activity, KillingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
