/*
 * Holds the signed-in user, the session token and the statistics for the whole app in a lazily
 * created singleton, and keeps push-token registration with the server in step with the login
 * state. Login, registration and logout run as tasks with an internal listener attached. On
 * success that listener either refreshes the user or clears local data, then authChanged refreshes
 * statistics, registers or drops the push token, and notifies weakly held listeners. The session
 * is mirrored into private SharedPreferences so that getInstance can restore it after a restart.
 * Token upload runs on a background thread and retries once a minute until the server accepts it.
 */
package com.zenberel.delivery.client.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.activeandroid.sebbia.query.Delete;
import com.activeandroid.sebbia.query.Select;
import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.api.tasks.LoginPersonTask;
import com.zenberel.delivery.client.api.tasks.LoginStoreTask;
import com.zenberel.delivery.client.api.tasks.LogoutTask;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.api.tasks.RegisterPersonTask;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.GCMUtils;
import com.zenberel.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationManager implements GCMUtils.OnGCMChangeListener {
    public interface AuthorizationStateListener {
        void onAuthorizationStateChanged(User user);
    }

    private static final String DOSTAVISTA_SESSION_KEY = "DOSTAVISTA_SESSION_KEY";

    /**
     * Listeners are held weakly so that a screen which never unregisters is not kept alive by this
     * singleton. Cleared entries stay in the list and are skipped when notifying.
     */
    private List<WeakReference<AuthorizationStateListener>> authorizationStateListeners = new ArrayList<WeakReference<AuthorizationManager.AuthorizationStateListener>>();

    private static AuthorizationManager instance = null;

    /**
     * Session token, where null means no session. setSession writes every change through to
     * SharedPreferences.
     */
    private String session;

    private User currentUser;
    /**
     * Statistics of the current user. It is null whenever no user is signed in, and authChanged
     * loads it lazily.
     */
    private Statistics statistics;

    /**
     * Runs once per instance. It adds itself as a strong GCM listener, restores the persisted user
     * from the first User row, and then aligns push registration and statistics with whether that
     * user exists.
     */
    private AuthorizationManager() {
        GCMUtils.getGCMChangeObserver().addStrongListener(this);
        currentUser = new Select().from(User.class).executeSingle();
        if (currentUser != null) {
            ensureGCMRegistered();
            statistics = Statistics.getItem(currentUser.userId);
        } else {
            ensureGCMUnregistered();
            Statistics.reset();
        }

    }

    /**
     * Every call, not only the first, re-reads the saved session while the in-memory one is still
     * null, so a session persisted later is picked up.
     */
    public static AuthorizationManager getInstance() {
        if (instance == null)
            instance = new AuthorizationManager();

        // restore session
        if (instance.getSession() == null) {
            String session = DostavistaClientApplication.getInstance()
                    .getSharedPreferences("com.delivery.china.client",
                            Context.MODE_PRIVATE).getString(
                            DOSTAVISTA_SESSION_KEY, null);
            if (session != null) {
                instance.setSession(session);
            }
        }
        return instance;
    }

    public String getSession() {
        return session;
    }

    /**
     * Persists only on a change, meaning when no session is held or the new one differs ignoring
     * case. For example, holding "abc" and passing "ABC" stores nothing, while passing null when
     * holding "abc" stores null. commit() writes synchronously on the calling thread.
     */
    public void setSession(String session) {
        if (this.session == null || (this.session!=null && !this.session.equalsIgnoreCase(session))) {
            this.session = session;
            SharedPreferences pref = DostavistaClientApplication.getInstance().getSharedPreferences("com.delivery.china.client",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(DOSTAVISTA_SESSION_KEY, session);
            editor.commit();
        }
    }

    /**
     * Calls update(true) on the user and on the statistics. Either one may be null when nobody is
     * signed in, and is then skipped.
     */
    public void updateUser() {
        if (currentUser != null) {
            currentUser.update(true);
        }
        if (statistics != null) {
            statistics.update(true);
        }
    }

    /**
     * Both the caller's listener and authCompleteListener are attached before execute, so a
     * successful login also refreshes the stored user and runs authChanged.
     */
    public void loginStore(Context context, String email, String password, OnTaskListener onCompleteListener) {
        LoginStoreTask task = new LoginStoreTask(context, email, password);
        task.addOnTaskListener(onCompleteListener);
        task.addOnTaskListener(authCompleteListener);
        task.execute();
    }

    public void loginPerson(Context context, String phone, String code, OnTaskListener onCompleteListener) {
         LoginPersonTask task = new LoginPersonTask(context, phone, code);
        task.addOnTaskListener(onCompleteListener);
        task.addOnTaskListener(authCompleteListener);
        task.execute();
    }

    public void logout(Context context, OnTaskListener onCompleteListener) {
        LogoutTask logoutTask = new LogoutTask(context);
        // The internal listener is attached first here, as in registerPerson and unlike the login
        // methods. On success it wipes local state through logoutLocal.
        logoutTask.addOnTaskListener(logoutCompleteListener);
        logoutTask.addOnTaskListener(onCompleteListener);
        logoutTask.execute();
    }

    public void registerPerson(Context context, String userName, String phone,
                               String code, String password,
                               OnTaskListener listener) {
         RegisterPersonTask registerPersonTask =
                new RegisterPersonTask(phone, userName, code, password, context);
        registerPersonTask.addOnTaskListener(authCompleteListener);
        registerPersonTask.addOnTaskListener(listener);
        registerPersonTask.execute();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Runs on any successful auth task: it creates an empty User if none is held, refreshes it,
     * then runs authChanged. Failures are ignored here, so only the caller's listener sees them.
     */
    OnTaskListener authCompleteListener = new OnTaskListener() {
        @Override
        public void onTaskComplete() {
            if (currentUser == null) {
                currentUser = new User();
            }
            currentUser.update(true);
            authChanged();
        }

        @Override
        public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> parameterErrors) {
        }
    };

    /**
     * Local data is cleared only after the server logout succeeds, so a failed logout leaves the
     * user signed in locally.
     */
    OnTaskListener logoutCompleteListener = new OnTaskListener() {
        @Override
        public void onTaskComplete() {
            logoutLocal();
        }

        @Override
        public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> parameterErrors) {
        }

    };


    /**
     * Wipes everything tied to the signed-in user: all User rows, the persisted session, both
     * order lists, recent addresses and statistics. It then notifies listeners with a null user.
     * Because it is public, callers can clear state without the server call.
     */
    public void logoutLocal() {
        new Delete().from(User.class).execute();
        currentUser = null;
        // This always writes, because a null argument never equals a held session, and a null held
        // session passes the first check.
        setSession(null);
        OrdersList.getInstance(OrderListType.ACTIVE).reset();
        OrdersList.getInstance(OrderListType.COMPLETED).reset();
        RecentAddressesList.getInstance().reset();
        Statistics.reset();
        statistics = null;
        authChanged();
    }

    /**
     * Handles every login state change in one place. A signed-in user gets statistics loaded if
     * needed, refreshed, and push registration. No user means the server flag is dropped.
     * Listeners are notified last, after this state is settled.
     */
    private void authChanged() {
        if (currentUser != null) {
            if (statistics == null) {
                statistics = Statistics.getItem(currentUser.userId);
            }
            statistics.update(true);
            ensureGCMRegistered();
        } else {
            ensureGCMUnregistered();
        }
        notifyAuthChanged();
    }

    private void notifyAuthChanged() {
        for (WeakReference<AuthorizationStateListener> listener : this.authorizationStateListeners) {
            // Entries whose listener has been garbage collected are skipped but never removed from
            // the list.
            if (listener != null && listener.get() != null) {
                listener.get().onAuthorizationStateChanged(currentUser);
            }
        }
    }

    /**
     * Cancels any pending upload first so that at most one stays queued. If the device has a token
     * the server has not accepted, the upload is posted. With no token, register() is called, and
     * onGCMRegistered posts the upload when it fires.
     */
    private void ensureGCMRegistered() {
        DostavistaClientApplication.getInstance().getMainLoopHandler().removeCallbacks(sendTokenRunnable);
        if (GCMUtils.isGCMEnabled()) {
            if (GCMUtils.isRegistered()) {
                if (!GCMUtils.isRegisteredOnServer()) {
                    DostavistaClientApplication.getInstance().getMainLoopHandler().post(sendTokenRunnable);
                }
            } else {
                GCMUtils.register();
            }
        }
    }

    /**
     * Only cancels pending uploads and clears the local registered-on-server flag. No request is
     * sent, so the next sign-in uploads the token again.
     */
    private void ensureGCMUnregistered() {
        DostavistaClientApplication.getInstance().getMainLoopHandler().removeCallbacks(sendTokenRunnable);
        if (GCMUtils.isRegisteredOnServer()) {
            GCMUtils.setRegisteredOnServer(false);
        }
    }

    /**
     * Posted on the main looper so that removeCallbacks can cancel it, while the network work runs
     * on a new thread. It does nothing if there is no token or no user. On failure it reposts
     * itself after 60000 ms, giving one retry per minute until it succeeds or is cancelled.
     */
    private Runnable sendTokenRunnable = new Runnable() {

        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String existingToken = GCMUtils.getRegistrationId();
                    if (!TextUtils.isEmpty(existingToken) && currentUser != null) {
                        Context context = DostavistaClientApplication.getInstance();
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        DisplayMetrics metrics = new DisplayMetrics();
                        display.getMetrics(metrics);
                        Request request = new Request(Method.ADD_DEVICE_TOKEN);

                        JSONObject param = new JSONObject();
                        try {
                            param.put("device_token", existingToken);
                            param.put("device_type", "android");
                            param.put("device_model", Build.MODEL);
                            param.put("screen_width", Integer.toString(metrics.widthPixels));
                            param.put("screen_height", Integer.toString(metrics.heightPixels));
                            param.put("screen_density", Float.toString(metrics.density));
                            // Sent as "0" when the capacity cannot be read.
                            param.put("battery_capacity", Integer.toString(getBatteryCapacity(context)));

                            request.addPart(new Request.JsonPartDescription(param.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Response response = Api.execute(request);
                        if (response.isSuccess()) {
                            GCMUtils.setRegisteredOnServer(true);
                        } else {
                            DostavistaClientApplication.getInstance().getMainLoopHandler()
                                    .postDelayed(sendTokenRunnable, 60000);
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * Only a change to available while a user is signed in triggers work. Losing GCM does nothing
     * here.
     */
    @Override
    public void onGCMAvailabilityChanged(boolean gcmAvailable) {
        if (gcmAvailable) {
            if (currentUser != null) {
                ensureGCMRegistered();
            }
        }
    }

    /**
     * A new token always queues an upload attempt. The runnable itself skips it when no user is
     * signed in.
     */
    @Override
    public void onGCMRegistered(String regId) {
        DostavistaClientApplication.getInstance().getMainLoopHandler()
                .post(sendTokenRunnable);
    }

    public Statistics getStatistics() {
        return statistics;
    }

    /**
     * Reads the battery capacity by reflection on com.android.internal.os.PowerProfile and rounds
     * the double, so 3000.4 becomes 3000. Any exception, such as a missing class or method or a
     * failed cast, is logged and yields 0.
     */
    private int getBatteryCapacity(Context context) {
        int result;
        try {
            Class<?> powerProfileClass;
            powerProfileClass = Class
                    .forName("com.android.internal.os.PowerProfile");

            Object powerProfile = powerProfileClass.getConstructor(
                    Context.class).newInstance(context);

            double batteryCapacity = (Double) powerProfileClass.getMethod(
                    "getAveragePower", String.class).invoke(powerProfile,
                    "battery.capacity");
            result = (int) Math.round(batteryCapacity);
        } catch (Exception e) {
            Log.e("Cannot figure out battery capacity", e);
            result = 0;
        }
        return result;
    }

    /**
     * Duplicates are not checked, so adding the same listener twice notifies it twice.
     */
    public void addAuthorizationStateListener(
            AuthorizationStateListener authorizationStateListener) {
        authorizationStateListeners.add(new WeakReference<AuthorizationStateListener>(
                authorizationStateListener));
    }

    public void removeAuthorizationStateListener(
            AuthorizationStateListener authorizationStateListener) {
        // Removes only the first entry whose referent is identical to the argument. Returning
        // right after the removal also stops the for-each loop from continuing over the modified
        // list.
        for (WeakReference<AuthorizationStateListener> listener : authorizationStateListeners) {
            if (listener.get() == authorizationStateListener) {
                authorizationStateListeners.remove(listener);
                return;
            }
        }
    }
}
