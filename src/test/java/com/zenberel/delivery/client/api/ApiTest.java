/*
 * Drives the app's API tasks and singletons against a local DeliveryServer: each test points
 * Api.serverUrl at it, starts a task or model update, then runs the main looper until a callback
 * or state change shows up. Covers sign-in and session storage, region settings, order price
 * calculation and creation, cancellation, and the error kinds a listener receives.
 */
package com.zenberel.delivery.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.zenberel.delivery.client.api.tasks.CalculateOrderTask;
import com.zenberel.delivery.client.api.tasks.CancelOrderTask;
import com.zenberel.delivery.client.api.tasks.CreateOrderTask;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.api.tasks.SetRegionTask;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.model.User;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderData;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;
import com.zenberel.delivery.client.ui.orders.create.step.StepType;
import com.zenberel.delivery.server.DeliveryServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's API layer against the stand-in server, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private static final String PHONE = "13912345678";
    private DeliveryServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /** What the task listeners heard: "complete", or the errors. */
    private final List<Object> heard = new ArrayList<>();
    /**
     * Successes are recorded as the string "complete" and failures as the Error and ParameterError
     * values themselves, errors first, so heard.get(0) can be compared with either.
     */
    private final OnTaskListener listener = new OnTaskListener() {
        @Override
        public void onTaskComplete() {
            heard.add("complete");
        }

        @Override
        public void onTaskFailed(List<Error> errors, List<ParameterError> parameterErrors) {
            heard.addAll(errors);
            heard.addAll(parameterErrors);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, which getPort() then reports for the URL.
        server = DeliveryServer.start(0);
        Api.serverUrl = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        Api.serverUrl = null;
        server.stop();
    }

    /**
     * Checks the condition every 10 ms for up to 10 s, idling the main looper between checks so
     * callbacks posted there can run; if it never holds, the assertion fails with "timed out".
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void signIn() throws Exception {
        // Api.execute runs synchronously; afterwards the server holds a code for PHONE, which
        // getCode reads back for the login.
        assertTrue(Api.execute(new Request(Method.SEND_CODE, null, "phone", PHONE)).isSuccess());
        AuthorizationManager.getInstance().loginPerson(context, PHONE, server.getCode(PHONE), listener);
        // Waits for either outcome, since the listener adds to heard on success and on failure
        // alike.
        await(() -> !heard.isEmpty());
    }

    @Test
    public void signInStoresSessionAndLoadsUser() throws Exception {
        signIn();
        assertEquals("complete", heard.get(0));
        String session = AuthorizationManager.getInstance().getSession();
        assertTrue(session.length() > 0);
        // The session must also be persisted under this preferences file and key.
        assertEquals(session, context.getSharedPreferences("com.delivery.china.client", Context.MODE_PRIVATE)
                .getString("DOSTAVISTA_SESSION_KEY", null));
        // The current user arrives after the completion callback, so it gets its own wait.
        await(() -> {
            User user = AuthorizationManager.getInstance().getCurrentUser();
            return user != null && PHONE.equals(user.getPhone());
        });
    }

    @Test
    public void serverSettingsLoadRegionsAndTheChosenRegion() throws Exception {
        // Region id 2 is chosen on the server before the settings load, so the current region
        // reported afterwards is that one.
        SetRegionTask task = new SetRegionTask(2, context);
        task.addOnTaskListener(listener);
        task.execute();
        await(() -> !heard.isEmpty());
        ServerSettings settings = ServerSettings.getInstance();
        settings.update(true);
        await(() -> !settings.isUpdateInProgress());
        assertEquals(2, settings.getRegions().size());
        assertEquals("Shanghai", settings.getCurrentRegion().getName());
        // UTC+8 in milliseconds: 8 × 3600 × 1000 = 28,800,000.
        assertEquals(8 * 3600 * 1000L, settings.getCurrentRegion().getTimezoneOffset());
        assertEquals(22.0, settings.getPickUpPrice(), 0);
        assertEquals(14.0, settings.getDropOffPrice(), 0);
    }

    @Test
    public void calculatedThenCreatedOrderJoinsTheActiveListWithItsPrice() throws Exception {
        signIn();
        OrderData data = new OrderData();
        List<Step> steps = new ArrayList<>();
        // One Step per StepType in declaration order; the indexes below rely on it: 0 and 1 take
        // addresses, 2 takes matter and insurance.
        for (StepType type : StepType.values()) {
            steps.add(new Step(type, OrderType.CLIENT));
        }
        steps.get(0).setValue(Field.ADDRESS, new StepAddress("1 Main Street"));
        steps.get(1).setValue(Field.ADDRESS, new StepAddress("2 Side Street"));
        steps.get(2).setValue(Field.MATTER, "Books");
        steps.get(2).setValue(Field.INSURANCE, "1000");
        data.setSteps(steps);

        // The lambdas can't assign locals, so they write into slots: 0 for the calculated order, 1
        // for the created one.
        Order[] result = new Order[2];
        new CalculateOrderTask(context, data, false, (order, errors, parameterErrors) -> result[0] = order).execute();
        // With the tariff noted below the price is 20 + 12 + 0.005 × 1000 = 37, shown without a
        // fraction.
        await(() -> result[0] != null);
        // Beijing's tariff: pickup 20, one drop-off 12, insurance 0.5 % of 1000.
        assertEquals("37", result[0].getPayment().getShortString());

        // Creating shows a progress dialog, which needs an activity.
        Context activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new CreateOrderTask(activity, data, (order, errors, parameterErrors) -> result[1] = order).execute();
        await(() -> result[1] != null);
        // Looked up in the ACTIVE list by the server's id, so creation must have added it there.
        Order created = OrdersList.getInstance(OrderListType.ACTIVE).getOrderById(result[1].getOrderId());
        assertEquals(result[0].getPayment(), created.getPayment());
    }

    @Test
    public void cancelMovesTheOrderToTheCompletedList() throws Exception {
        signIn();
        // Creates the order with a direct synchronous request rather than a task.
        Request create = new Request(Method.CREATE_ORDER);
        create.addPart(new Request.JsonPartDescription(new JSONObject().put("matter", "Books")
                .put("points", new org.json.JSONArray("[{\"address\":\"A\"},{\"address\":\"B\"}]")).toString()));
        long orderId = Api.execute(create).getJson().getJSONObject("order").getLong("order_id");

        CancelOrderTask task = new CancelOrderTask(orderId, context);
        task.addOnTaskListener(listener);
        // Drops the "complete" left by signIn so heard.get(0) below is the cancel outcome.
        heard.clear();
        task.execute();
        await(() -> !heard.isEmpty());
        assertEquals("complete", heard.get(0));

        OrdersList completed = OrdersList.getInstance(OrderListType.COMPLETED);
        completed.update(true);
        await(() -> !completed.isUpdateInProgress());
        // The status enum's name, lower-cased, must read "canceled" after the completed list
        // reloads.
        assertEquals("canceled", completed.getOrderById(orderId).getOrderStatus().name().toLowerCase());
    }

    @Test
    public void errorAnswersReachTheListener() throws Exception {
        assertTrue(Api.execute(new Request(Method.SEND_CODE, null, "phone", PHONE)).isSuccess());
        AuthorizationManager.getInstance().loginPerson(context, PHONE, "wrong", listener);
        await(() -> !heard.isEmpty());
        assertEquals(ParameterError.INVALID_VALUE, heard.get(0));

        // With the request above these make four code requests for PHONE; after them even the
        // right code is expected to meet REQUIRED_CAPTCHA.
        for (int i = 0; i < 3; i++) {
            Api.execute(new Request(Method.SEND_CODE, null, "phone", PHONE));
        }
        heard.clear();
        AuthorizationManager.getInstance().loginPerson(context, PHONE, server.getCode(PHONE), listener);
        await(() -> !heard.isEmpty());
        assertEquals(Error.REQUIRED_CAPTCHA, heard.get(0));

        // Nothing is expected to listen on port 1, so the connection fails and the listener hears
        // NO_CONNECTION.
        Api.serverUrl = "http://localhost:1/";
        heard.clear();
        // The anonymous subclass's instance initializer registers the listener before execute().
        new CancelOrderTask(1, context) {{ addOnTaskListener(listener); }}.execute();
        await(() -> !heard.isEmpty());
        assertEquals(Error.NO_CONNECTION, heard.get(0));
    }
}
