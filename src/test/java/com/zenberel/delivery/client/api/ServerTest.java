package com.zenberel.delivery.client.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.SharedModels;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.server.DeliveryServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the screens' tests: the stand-in server on a free port, signed out at the start. Native
 * graphics: MainActivity draws its CH new-order button's text into a bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ServerTest {
    protected static final String PHONE = "13912345678";
    protected DeliveryServer server;

    @Before
    public void startServer() throws Exception {
        SharedModels.finishStaleUpdates();
        server = DeliveryServer.start(0);
        Api.serverUrl = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void signOutAndStopServer() throws Exception {
        await(() -> !SharedModels.busy());
        AuthorizationManager.getInstance().logoutLocal();
        idle();
        Api.serverUrl = null;
        server.stop();
    }

    protected void signIn() throws Exception {
        assertTrue(Api.execute(new Request(Method.SEND_CODE, null, "phone", PHONE)).isSuccess());
        final boolean[] done = {false};
        AuthorizationManager.getInstance().loginPerson(RuntimeEnvironment.getApplication(), PHONE, server.getCode(PHONE), new OnTaskListener() {
            @Override
            public void onTaskComplete() {
                done[0] = true;
            }

            @Override
            public void onTaskFailed(List<Error> errors, List<ParameterError> parameterErrors) {
            }
        });
        await(() -> done[0] && AuthorizationManager.getInstance().getCurrentUser().getPhone() != null);
    }

    /** Creates an order of the signed-in user on the server; returns its id. */
    protected static long createOrder() throws Exception {
        Request create = new Request(Method.CREATE_ORDER);
        create.addPart(new Request.JsonPartDescription(new JSONObject().put("matter", "Books")
                .put("points", new JSONArray("[{\"address\":\"A\"},{\"address\":\"B\"}]")).toString()));
        return Api.execute(create).getJson().getJSONObject("order").getLong("order_id");
    }

    /** MainActivity on the given tab (the region was chosen before). */
    protected static MainActivity mainActivityOnTab(int tab) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(MainActivity.SET_REGION_SHOWN, true).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        find(activity.getWindow().getDecorView(), AHBottomNavigation.class).setCurrentItem(tab);
        idle();
        return activity;
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (background tasks finish on their own). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }
}
