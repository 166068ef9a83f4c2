/*
 * Robolectric tests of DetailOrderActivity for one order made through OrdersServerTest. Before
 * each test the order is created with two addresses and advanced twice on the server; the tests
 * then expect the status In progress, a courier name and three messages. open loads the order
 * lists, then starts the screen with the order id and a flag that opens the messages. rows waits
 * until the first RecyclerView under the container has an adapter and returns the rows' texts. The
 * tests check those rows, cancel, repeat and the messages reached from the toolbar count.
 */
package com.zenberel.delivery.client.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.OrdersServerTest;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.localization.money.MoneyFactory;
import com.zenberel.delivery.client.ui.orders.create.NewOrderActivity;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.orders.detail.DetailOrderActivity;
import com.zenberel.delivery.client.ui.orders.messages.MessagesView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One order's screen: status, price, courier and points; cancel; repeat; its messages. */
@RunWith(RobolectricTestRunner.class)
public class DetailOrderTest extends OrdersServerTest {
    /**
     * Set again before each test: order is the server's JSON for the new order and orderId is its
     * order_id.
     */
    private JSONObject order;
    private long orderId;

    @Before
    public void createOrderWithCourier() throws Exception {
        order = createOrder("Flowers", "1 Garden Road", "2 Lake Street");
        orderId = order.getLong("order_id");
        // Two advances bring the order to the stage these tests expect: In progress, an assigned
        // courier and three messages.
        server.advanceOrder(orderId);
        server.advanceOrder(orderId);
    }

    private DetailOrderActivity open(boolean toMessages) throws Exception {
        // The lists are loaded before the screen starts, and the screen is given only the order
        // id.
        loadOrderLists();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailOrderActivity.class)
                .putExtra("ORDER_ID", orderId).putExtra("to_msgs", toMessages);
        DetailOrderActivity activity = Robolectric.buildActivity(DetailOrderActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> rows(DetailOrderActivity activity) throws Exception {
        // The adapter can be set after the list view appears, so it is awaited before the rows are
        // read.
        await(() -> first(activity.findViewById(R.id.container), RecyclerView.class).getAdapter() != null);
        return rowTexts(first(activity.findViewById(R.id.container), RecyclerView.class));
    }

    @Test
    public void showsStatusPriceCourierAndPoints() throws Exception {
        List<String> rows = rows(open(false));
        assertEquals(3, rows.size());
        // Row 0 holds status, price and courier; the price is the order's payment string turned
        // into money and written in its short format. Either courier name is accepted, since the
        // server may assign either one.
        assertTrue(rows.get(0), rows.get(0).contains("In progress")
                && rows.get(0).contains(MoneyFactory.createMoney(order.getString("payment")).getShortFormatString())
                && (rows.get(0).contains("Wang Lei") || rows.get(0).contains("Li Na")));
        // Rows 1 and 2 hold the two points in the order they were given to createOrder.
        assertTrue(rows.get(1), rows.get(1).contains("Address 1") && rows.get(1).contains("1 Garden Road"));
        assertTrue(rows.get(2), rows.get(2).contains("Address 2") && rows.get(2).contains("2 Lake Street"));
    }

    @Test
    public void cancelAsksThenCancelsOnTheServer() throws Exception {
        DetailOrderActivity activity = open(false);
        rows(activity);
        // Cancel asks first, and the positive button confirms; the screen finishes once the cancel
        // is done.
        activity.findViewById(R.id.cancelButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await(activity::isFinishing);
        // The order is read back by id through an ORDERS request, and the first entry of orders
        // must have the status canceled.
        JSONObject onServer = Api.execute(new Request(Method.ORDERS, null, "order_id", String.valueOf(orderId)))
                .getJson().getJSONArray("orders").getJSONObject(0);
        assertEquals("canceled", onServer.getString("status"));
    }

    @Test
    public void repeatStartsTheWizardWithTheOrdersPoints() throws Exception {
        DetailOrderActivity activity = open(false);
        rows(activity);
        activity.findViewById(R.id.repeatButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Building NewOrderActivity from the started intent shows what repeat passed on: two
        // address steps in order, then a step holding the matter.
        NewOrderActivity wizard = Robolectric.buildActivity(NewOrderActivity.class, next).setup().get();
        List<Step> steps = wizard.getSteps();
        assertEquals(3, steps.size());
        assertEquals("1 Garden Road", steps.get(0).getValue(Field.ADDRESS).toString());
        assertEquals("2 Lake Street", steps.get(1).getValue(Field.ADDRESS).toString());
        assertEquals("Flowers", steps.get(2).getValue(Field.MATTER));
    }

    @Test
    public void messagesCountInTheToolbarOpensTheMessages() throws Exception {
        DetailOrderActivity activity = open(false);
        MessagesView count = first(activity.getToolbar(), MessagesView.class);
        // The count in the toolbar's MessagesView is filled in after the screen opens, so its text
        // is awaited.
        await(() -> count.getText().toString().equals("Messages: 3"));
        count.performClick();
        idle();
        // The click switches the list to the messages; the first message says the order was
        // created and the third that the courier is on the way.
        await(() -> rows(activity).size() == 3);
        List<String> rows = rows(activity);
        assertTrue(rows.get(0), rows.get(0).contains("The order is created."));
        assertTrue(rows.get(2), rows.get(2).contains("is on the way."));
    }

    @Test
    public void toMessagesOpensTheMessagesAtOnce() throws Exception {
        DetailOrderActivity activity = open(true);
        // With the flag set, the list shows the three messages with no click, the second one
        // reading Looking for a courier.
        await(() -> rows(activity).size() == 3 && rows(activity).get(1).contains("Looking for a courier."));
    }
}
