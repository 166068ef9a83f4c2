/*
 * Decides once per process whether Google Play Services can deliver push messages, gets a GCM
 * registration ID on a background thread, and keeps that ID plus a server-registration flag in a
 * private "gcm" preferences file. Activities call onActivityResumed so the availability check runs
 * and listeners hear its result. register then starts a RegisterTask that retries with growing
 * delays until an ID comes back. A returned ID is saved with the current app versionCode, so
 * getRegistrationId reports nothing after an app update, and the server flag is reset so callers
 * know to send the new ID again.
 */
package com.zenberel.delivery.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.utils.Log;
import com.zenberel.utils.Observer;

import java.io.IOException;
import java.sql.Timestamp;

public class GCMUtils {

    /**
     * Callbacks added through getGCMChangeObserver. Availability comes from setGCMEnabled, and
     * each new ID comes from RegisterTask.onPostExecute on the main thread.
     */
    public interface OnGCMChangeListener {
        public void onGCMAvailabilityChanged(boolean isAvailable);
        public void onGCMRegistered(String regId);
    }

    // Default lifespan (7 days) of a registration until it is considered expired.
    private static final long DEFAULT_ON_SERVER_LIFESPAN_MS = 1000 * 3600 * 24 * 7;

    // Constants
    private static final String SENDER_ID = "";
    /**
     * Request code passed to getErrorDialog together with the activity that shows the dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // Shared preferences keys
    private static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Stored next to the ID so getRegistrationId can discard an ID that was saved under a
     * different versionCode.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Together with the expiration key below it, lets isRegisteredOnServer treat a stored true as
     * false once that time has passed.
     */
    private static final String PROPERTY_ON_SERVER = "onServer";
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME =
            "onServerExpirationTime";
    /**
     * Optional lifespan override. When it is absent, getRegisterOnServerLifespan falls back to
     * 604,800,000 ms (1000 × 3600 × 24 × 7).
     */
    private static final String PROPERTY_ON_SERVER_LIFESPAN = "onServerLifeSpan";

    // Other private attributes
    private static Boolean gcmEnabled = null;
    /**
     * Created lazily on the worker thread by the first RegisterTask that runs while GCM is
     * enabled, then reused.
     */
    private static GoogleCloudMessaging gcm;
    /**
     * Taken from the application singleton when the class is initialized, so the application
     * instance must exist before this class is first used.
     */
    private static final Context context = DostavistaClientApplication.getInstance();
    /**
     * Keeps the Play Services error dialog to at most one showing per process, even though the
     * check repeats on later resumes.
     */
    private static boolean alertOnce = true;
    /**
     * Lets register start the retry chain only on its first call. Later attempts come from the
     * delayed re-posts in onPostExecute.
     */
    private static boolean once = true;
    /**
     * Delay in ms before the next retry. It grows fourfold after each failure and is capped at 15
     * minutes.
     */
    private static int backoff = 3000;
    /**
     * Shared by register and the retry path so each attempt builds a fresh AsyncTask, since one
     * task instance can run only once.
     */
    private static Runnable registerRunnable = new Runnable() {

        @Override
        public void run() {
            new RegisterTask().execute();
        }
    };
    private static final Observer<OnGCMChangeListener> gcmChangeObserver =
            new Observer<OnGCMChangeListener>();

    // Prevents instantiation
    private GCMUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Runs the check only while the result is unknown. A pre-Froyo SDK or a non-recoverable code
     * records false, and SUCCESS records true. A user-recoverable code leaves gcmEnabled null, so
     * the next resume checks again.
     */
    synchronized public static void onActivityResumed(Activity activity) {
        // Check whether GCM is supported
        if (gcmEnabled == null) {
            final int api = Build.VERSION.SDK_INT;
            if (api < Build.VERSION_CODES.FROYO) {
                Log.i("Google Play Services: This device is not supported.");
                setGCMEnabled(false);
            } else {
                int resultCode =
                        GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                if (resultCode == ConnectionResult.SUCCESS) {
                    setGCMEnabled(true);
                } else if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    if (alertOnce) {
                        alertOnce = false;
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                                activity,
                                PLAY_SERVICES_RESOLUTION_REQUEST);
                        dialog.show();
                    }
                } else {
                    Log.i("Google Play Services: This device is not supported.");
                    setGCMEnabled(false);
                }
            }
        }
    }

    /**
     * Notifies listeners while holding the class lock. A listener that calls back into the
     * synchronized methods on the same thread re-enters the lock rather than blocking.
     */
    synchronized private static  void setGCMEnabled(boolean enabled) {
        gcmEnabled = enabled;
        for (OnGCMChangeListener onGCMChangeListener : gcmChangeObserver.getListeners()) {
            onGCMChangeListener.onGCMAvailabilityChanged(enabled);
        }
    }

    /**
     * Calls gcm.register on a background thread and handles the outcome on the main thread.
     */
    private static class RegisterTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when gcmEnabled is null or false, or when register throws. onPostExecute
            // treats any null as a failure and schedules a retry.
            String msg = null;
            if (gcmEnabled != null && gcmEnabled == true) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    msg = gcm.register(SENDER_ID);
                } catch (IOException ex) {
                    Log.d("Cannot register GCM", ex);
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                storeRegistrationId(context, msg);
                // A freshly issued ID has not yet reached the server, so the flag is cleared. Its
                // expiration time is still rewritten.
                setRegisteredOnServer(false);
                for (OnGCMChangeListener onGCMChangeListener : gcmChangeObserver
                        .getListeners()) {
                    onGCMChangeListener.onGCMRegistered(msg);
                }
            } else {
                // Retries by re-posting the shared runnable on the main loop. Starting from 3000
                // ms, the delays run 3000, 12000, 48000, 192000, 768000, then 900000 ms, because
                // 768000 × 4 = 3072000 exceeds the cap.
                DostavistaClientApplication.getInstance().getMainLoopHandler()
                        .postDelayed(registerRunnable, backoff);
                backoff = Math.min(15 * 60 * 1000, backoff * 4);

            }
        }
    }

    /**
     * @return GCM-specific {@code SharedPreferences}.
     */
    private static SharedPreferences getGCMPreferences() {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // The package looked up is the app's own, so a NameNotFoundException is turned into an
        // unchecked exception instead of being handled.
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Checks if GCM is enabled (i.e. the device supports GCM)
     * @return {@code true} if GCM is enabled
     */
    synchronized public static boolean isGCMEnabled() {
        // An unfinished check (null) reads as false, so callers cannot tell "not checked yet"
        // apart from "unsupported".
        return (gcmEnabled == null) ? false : gcmEnabled.booleanValue();
    }

    /**
     * Returns the stored registration ID, or an empty string if none is stored or it was
     * stored by a different app version.
     */
    synchronized public static String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (TextUtils.isEmpty(registrationId)) {
            Log.i("Google Play Services: Registration not found.");
            return "";
        }
        // A missing version reads as Integer.MIN_VALUE, which does not equal an ordinary
        // versionCode, so such an ID counts as absent.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("Google Play Services: App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Runs the first RegisterTask directly on the calling thread. AsyncTask.execute is meant to be
     * called from the main thread.
     */
    synchronized public static void register() {
        if (once) {
            once = false;
            registerRunnable.run();
        }
    }

    synchronized public static boolean isRegistered() {
        // Inherits the version check, so after an app update this returns false until a new ID is
        // stored.
        return !TextUtils.isEmpty(getRegistrationId());
    }

    /**
     * Sets whether the device was successfully registered in the server side.
     */
    synchronized public static void setRegisteredOnServer(boolean flag) {
        final SharedPreferences prefs = getGCMPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_ON_SERVER, flag);
        // set the flag's expiration date
        long lifespan = getRegisterOnServerLifespan();
        // For example, a call at time T with the default lifespan stores T + 604,800,000, one week
        // later, whether flag is true or false.
        long expirationTime = System.currentTimeMillis() + lifespan;
        Log.v("Setting registeredOnServer status as " + flag + " until " +
                new Timestamp(expirationTime));
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
        editor.commit();
    }

    /**
     * Checks whether the device was successfully registered in the server side, as set by
     * {@link #setRegisteredOnServer(boolean)}.
     * <p/>
     * This flag has an expiration date, which is
     * {@link #DEFAULT_ON_SERVER_LIFESPAN_MS} by default.
     */
    synchronized public static boolean isRegisteredOnServer() {
        final SharedPreferences prefs = getGCMPreferences();
        boolean isRegistered = prefs.getBoolean(PROPERTY_ON_SERVER, false);
        Log.v("Is registered on server: " + isRegistered);
        if (isRegistered) {
            // checks if the information is not stale
            long expirationTime =
                    prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
            // Expiry only changes the answer for a stored true. The preference itself is not
            // rewritten, so it stays expired until setRegisteredOnServer is called again.
            if (System.currentTimeMillis() > expirationTime) {
                Log.v("flag expired on: " + new Timestamp(expirationTime));
                return false;
            }
        }
        return isRegistered;
    }

    /**
     * Gets the expiration time for the flag that says that the device is registered in the server.
     *
     * @return expiration time in milliseconds.
     */
    private static long getRegisterOnServerLifespan() {
        final SharedPreferences prefs = getGCMPreferences();
        return prefs.getLong(PROPERTY_ON_SERVER_LIFESPAN, DEFAULT_ON_SERVER_LIFESPAN_MS);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences();
        // Pairs the ID with the current versionCode so getRegistrationId can reject it after an
        // update.
        int appVersion = getAppVersion(context);
        Log.i("Google Play Services: Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * @return object that allows you add {@link OnGCMChangeListener}s.
     */
    public static Observer<OnGCMChangeListener> getGCMChangeObserver() {
        // Returns the same instance for the life of the process. Listeners added here receive
        // callbacks from setGCMEnabled and RegisterTask.
        return gcmChangeObserver;
    }
}
