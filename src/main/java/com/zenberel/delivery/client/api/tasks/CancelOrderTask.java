package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;

/** Cancels an order; the orders lists learn of it at their next update. */
public class CancelOrderTask extends OrderTask {

    public CancelOrderTask(long orderId, Context context) {
        super(context, Method.CANCEL_ORDER, orderId);
    }
}
