/*
 * A frame that shows an order's status as localized text, on a background colour chosen for that
 * status. All four constructors inflate the same layout into the frame and look up its text view.
 * setOrder stores the order and redraws at once; until it is called, the layout shows its default
 * content.
 */
package com.zenberel.delivery.client.ui.orders.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.SharedDateFormatter;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderStatus;

public class OrderStatusIndicator extends FrameLayout {

    private Order order;
    private TextView statusTextView;


    public OrderStatusIndicator(Context context) {
        super(context);
        init(context);
    }

    public OrderStatusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderStatusIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(23)
    public OrderStatusIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        // Passing this with true attaches the inflated layout as a child of the frame, so
        // findViewById below searches inside it.
        factory.inflate(R.layout.order_status_indicator, this, true);

        statusTextView = (TextView)findViewById(R.id.statusText);
    }

    public void setOrder(Order order) {
        this. order = order;
        update();
    }

    private void update() {
        String text = getContext().getResources().getString(order.getOrderStatus().getResId());
        // Only a completed order that has a finish time gets extra text. Its smart-day form and
        // its clock time are appended to the status text, each after a space.
        if (order.getOrderStatus().equals(OrderStatus.COMPLETED) && order.getFinished() != null) {
            text += " " + SharedDateFormatter.DAY_SMART.format(order.getFinished());
            text += " " + SharedDateFormatter.TIME.format(order.getFinished());
        }
        statusTextView.setText(text);


        // The status maps to a colour resource id, which is resolved to an actual colour through
        // the resources before it is set as the background.
        setBackgroundColor(getResources().getColor(OrderStatus.getColorResIdForStatus(order.getOrderStatus())));

    }
}
