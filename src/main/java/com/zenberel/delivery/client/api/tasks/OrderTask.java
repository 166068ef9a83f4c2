/*
 * Puts order_id in front of the caller's pairs and sends them all under the chosen method.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;

/** A request about one order: its id and name/value pairs. */
abstract class OrderTask extends ApiTask {
    private final Method method;
    private final String[] keyValues;

    OrderTask(Context context, Method method, long orderId, String... keyValues) {
        super(context);
        this.method = method;
        // The id goes first: RateOrderTask(7, 5, "ok") sends order_id 7, rating 5, comment ok. The
        // two extra slots hold that id pair.
        this.keyValues = new String[keyValues.length + 2];
        this.keyValues[0] = "order_id";
        this.keyValues[1] = String.valueOf(orderId);
        System.arraycopy(keyValues, 0, this.keyValues, 2, keyValues.length);
    }

    @Override
    protected Request getRequest() {
        return new Request(method, null, keyValues);
    }
}
