/*
 * Reads an order id and an optional flag from the launching intent's extras and shows that order's
 * detail screen. When the flag is set, it stacks the order's messages screen on top of the detail
 * screen. If no id was passed, it logs an error and closes.
 */
package com.zenberel.delivery.client.ui.orders.detail;

import android.os.Bundle;

import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.orders.messages.OrderMessagesFragment;
import com.zenberel.utils.Log;

public class DetailOrderActivity extends BaseActivity {

    public final static String ORDER_ID = "ORDER_ID";
    public final static String ARGUMENT_TO_MESSAGES = "to_msgs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks "no id passed". Extras without the ORDER_ID key leave it at -1, so the activity
        // finishes instead of showing anything.
        long orderToShow = -1;
        Bundle arguments = getIntent().getExtras();
        boolean toMessages = false;

        if (arguments != null) {
            if (arguments.containsKey(ORDER_ID))
                orderToShow = arguments.getLong(ORDER_ID);
            toMessages = arguments.getBoolean(ARGUMENT_TO_MESSAGES, false);
        }

        if (orderToShow == -1) {
            Log.e("You should pass order id to this activity!");
            finish();
        } else {
            // The detail fragment goes in first so that the messages fragment, added next, sits
            // above it. The third argument differs between the two calls.
            setCurrentFragment(DetailOrderFragment.newItem(orderToShow), true, true);
            if (toMessages) {
                setCurrentFragment(OrderMessagesFragment.newInstance(orderToShow), true, false);
            }
        }
    }

}
