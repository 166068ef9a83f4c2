package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.model.order.OrderData;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;

/**
 * Creates the order of the draft; the created order joins the active orders list. The listener
 * hears of success and of failure.
 */
public class CreateOrderTask extends CalculateOrderTask {

    public CreateOrderTask(Context context, OrderData orderData, OrderCalculatedListener listener) {
        super(context, orderData, true, true, listener);
    }

    @Override
    protected Method getMethod() {
        return Method.CREATE_ORDER;
    }

    @Override
    protected int getOrderListType() {
        return OrderListType.ACTIVE.getType();
    }

    @Override
    protected void onFinished(Response response) {
        if (response.isSuccess()) {
            OrdersList.getInstance(OrderListType.ACTIVE).addOrder(order);
        }
        super.onFinished(response);
    }
}
