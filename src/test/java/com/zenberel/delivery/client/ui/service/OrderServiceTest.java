/*
 * Tests the screen for an order's services, opened with a ServiceType and an order id: rating a
 * completed order and sending a problem report. completedOrder signs in, creates an order, steps
 * it three times on the test server and refreshes the COMPLETED list until the id can be looked
 * up, so both tests start from an order already in the cached lists. open passes the type and id
 * as extras and runs the activity through setup. dialogText reads a text view of the latest dialog
 * and throws if none has been shown, which is why waits test for a dialog first.
 */
package com.zenberel.delivery.client.ui.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.utils.RateSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest extends ServerTest {

    /** A completed order of the signed-in user, in the cached lists as the orders tab loads them. */
    private long completedOrder() throws Exception {
        signIn();
        long orderId = createOrder();
        // The wait below only checks that getOrder finds the id, not which state the three steps
        // left the order in.
        for (int i = 0; i < 3; i++) {
            server.advanceOrder(orderId);
        }
        // The ACTIVE instance is fetched before COMPLETED, as the orders tab does, although only
        // COMPLETED is refreshed here.
        OrdersList.getInstance(OrderListType.ACTIVE);
        OrdersList completed = OrdersList.getInstance(OrderListType.COMPLETED);
        completed.update(true);
        // getOrder is called on the class rather than on the completed list, so the wait ends once
        // the refresh has stopped and the id is anywhere in the cache.
        await(() -> !completed.isUpdateInProgress() && OrdersList.getOrder(orderId) != null);
        return orderId;
    }

    private static ServiceActivity open(ServiceActivity.ServiceType type, long orderId) {
        // The type goes as its ordinal, so the activity must read it back through the same
        // ServiceType order.
        Intent intent = new Intent().putExtra("SERVICE_TYPE", type.ordinal()).putExtra("ORDER_ID", orderId);
        return Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void rateAnOrder() throws Exception {
        long orderId = completedOrder();
        ServiceActivity activity = open(ServiceActivity.ServiceType.RATE_SERVICE, orderId);
        assertEquals(String.valueOf(orderId), ((TextView) activity.findViewById(R.id.order_number)).getText().toString());
        ViewGroup stars = activity.findViewById(R.id.rateView);

        // A low rating needs a comment.
        stars.getChildAt(1).performClick();
        // Child 4 is checked at the end to give rating 5; child 1 is a lower choice, and with the
        // comment box still empty the OK item must bring up the enter-comment error.
        shadowOf(activity).clickMenuItem(R.id.okButton);
        await(() -> ShadowDialog.getLatestDialog() != null && dialogText(R.id.messageView).equals(activity.getString(R.string.error_enter_comment)));
        // Dismissed so the next steps act on the screen rather than on this error dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Five stars and a comment pass the check; sending then shows the rate-the-app dialog,
        // whose negative button has to finish the activity.
        stars.getChildAt(4).performClick();
        ((EditText) activity.findViewById(R.id.commentEditText)).setText("Fast");
        shadowOf(activity).clickMenuItem(R.id.okButton);
        await(() -> dialogText(R.id.titleView).equals(activity.getString(R.string.rate_app_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(true, activity.isFinishing());

        OrdersList completed = OrdersList.getInstance(OrderListType.COMPLETED);
        // Fetches the completed list again so the rating comes back from the server, then opens a
        // fresh screen to check that its star view starts at 5.
        completed.update(true);
        await(() -> !completed.isUpdateInProgress() && OrdersList.getOrder(orderId).getRating() == 5);
        assertEquals(5, ((RateSelectView) open(ServiceActivity.ServiceType.RATE_SERVICE, orderId).findViewById(R.id.rateView)).getRateCurrent());
    }

    @Test
    public void reportAProblem() throws Exception {
        long orderId = completedOrder();
        ServiceActivity activity = open(ServiceActivity.ServiceType.REPORT_PROBLEM, orderId);
        ((EditText) activity.findViewById(R.id.problemDescriptionEditText)).setText("The box was wet");
        click(activity.findViewById(R.id.container), R.id.sendButton);
        await(() -> ShadowDialog.getLatestDialog() != null && dialogText(R.id.messageView).equals(activity.getString(R.string.report_send_success)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
