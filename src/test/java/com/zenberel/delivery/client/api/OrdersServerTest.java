package com.zenberel.delivery.client.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.model.order.OrderData;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.server.DeliveryServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Base of the order screens' tests: the stand-in server on a free port, its settings and a signed-in user. */
public abstract class OrdersServerTest {
    protected static final String PHONE = "13912345678";
    protected DeliveryServer server;

    @Before
    public void startServerAndSignIn() throws Exception {
        server = DeliveryServer.start(0);
        Api.serverUrl = "http://localhost:" + server.getPort() + "/";
        assertTrue(Api.execute(new Request(Method.SEND_CODE, null, "phone", PHONE)).isSuccess());
        final List<Object> done = new ArrayList<>();
        AuthorizationManager.getInstance().loginPerson(RuntimeEnvironment.getApplication(), PHONE, server.getCode(PHONE), new OnTaskListener() {
            @Override
            public void onTaskComplete() {
                done.add(true);
            }

            @Override
            public void onTaskFailed(List<Error> errors, List<ParameterError> parameterErrors) {
                done.add(false);
            }
        });
        await(() -> !done.isEmpty());
        assertTrue(AuthorizationManager.getInstance().getCurrentUser() != null);
        // The settings with the regions, as the app loads them at start.
        ServerSettings.getInstance().update(true);
        await(() -> ServerSettings.getInstance().getCurrentRegion() != null);
    }

    @After
    public void signOutAndStopServer() {
        AuthorizationManager.getInstance().logoutLocal();
        OrderData.discardDraft();
        idle();
        Api.serverUrl = null;
        server.stop();
    }

    /** Lets the main looper run what is due within a frame (layout, posted work). */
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

    /** Creates an order on the server with one point per address; returns the server's order. */
    protected static JSONObject createOrder(String matter, String... addresses) throws Exception {
        JSONArray points = new JSONArray();
        for (String address : addresses) {
            points.put(new JSONObject().put("address", address).put("phone", "13900000000").put("latitude", 39.91).put("longitude", 116.41));
        }
        Request request = new Request(Method.CREATE_ORDER);
        request.addPart(new Request.JsonPartDescription(new JSONObject().put("matter", matter).put("points", points).toString()));
        Response response = Api.execute(request);
        assertTrue(response.isSuccess());
        return response.getJson().getJSONObject("order");
    }

    /** Both order lists loaded from the server, as the orders tab loads them. */
    protected static void loadOrderLists() throws Exception {
        for (OrderListType type : OrderListType.values()) {
            OrdersList.getInstance(type).update(true);
            await(() -> !OrdersList.getInstance(type).isUpdateInProgress());
        }
    }

    /** The texts shown by the list's rows, row by row. */
    protected static List<String> rowTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            rows.add(text.toString());
        }
        return rows;
    }

    /** The first view of the type in the tree, or null. */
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

    protected static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
