package com.zenberel.delivery.client.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.PageableModel;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.model.UpdatableModel;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.server.DeliveryServer;

import java.time.Duration;
import java.util.Arrays;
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
        server = DeliveryServer.start(0);
        Api.serverUrl = "http://localhost:" + server.getPort() + "/";
    }

    /**
     * The app's models are shared by all tests, the main looper is not: screens left resumed would
     * go on loading the models in later tests, and an answer that comes after its test would leave
     * its model "in progress" for good. So the test's screens are paused and its loads awaited.
     */
    @After
    public void signOutAndStopServer() throws Exception {
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        }
        await(() -> !busy());
        AuthorizationManager.getInstance().logoutLocal();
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
        first(activity.getWindow().getDecorView(), AHBottomNavigation.class).setCurrentItem(tab);
        idle();
        return activity;
    }

    /** The first view of the type in the tree, or null. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** True while an update or a page of a shared model is on its way. */
    protected static boolean busy() {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        for (UpdatableModel model : Arrays.asList(ServerSettings.getInstance(), manager.getStatistics(), manager.getCurrentUser(),
                OrdersList.getInstance(OrderListType.ACTIVE), OrdersList.getInstance(OrderListType.COMPLETED))) {
            if (model != null && (model.isUpdateInProgress() || model instanceof PageableModel && ((PageableModel) model).isPagingInProgress())) {
                return true;
            }
        }
        return false;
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
