package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;

/** Rates a delivered order from 1 to 5; a low rating needs a comment (NOT_NULLABLE). */
public class RateOrderTask extends OrderTask {

    public RateOrderTask(long orderId, int rating, String comment, Context context) {
        super(context, Method.RATE_ORDER, orderId, "rating", String.valueOf(rating), "comment", comment);
    }
}
