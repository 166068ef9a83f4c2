package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderData;

import org.json.JSONException;

/**
 * Prices the order draft. The listener gets the priced order; failures reach it only when the
 * draft is validated (they are shown to the user by the task when it shows a dialog).
 */
public class CalculateOrderTask extends ReportingTask {
    private final OrderData orderData;
    private final boolean showDialog;
    private final boolean validate;
    private final OrderCalculatedListener listener;
    protected Order order;

    public CalculateOrderTask(Context context, OrderData orderData, boolean showDialog, OrderCalculatedListener listener) {
        this(context, orderData, showDialog, false, listener);
    }

    /** validate: the server also checks that the order is complete, as before creating it. */
    public CalculateOrderTask(Context context, OrderData orderData, boolean showDialog, boolean validate, OrderCalculatedListener listener) {
        super(context);
        this.orderData = orderData;
        this.showDialog = showDialog;
        this.validate = validate;
        this.listener = listener;
    }

    protected Method getMethod() {
        return Method.CALCULATE_ORDER;
    }

    /** The orders list type id of the order read from the answer; 0 keeps it out of the lists. */
    protected int getOrderListType() {
        return 0;
    }

    @Override
    protected Request getRequest() throws JSONException {
        Request request = new Request(getMethod(), null, "validate", validate ? "true" : null);
        request.addPart(new Request.JsonPartDescription(OrderData.getOrderJson(orderData).toString()));
        return request;
    }

    @Override
    protected void onSuccess(Response response) throws JSONException {
        order = new Order(response.getJson().getJSONObject("order"), getOrderListType());
    }

    @Override
    protected boolean showsProgress() {
        return showDialog;
    }

    @Override
    protected boolean showsResult(Response response) {
        return showDialog && !validate;
    }

    @Override
    protected void onFinished(Response response) {
        super.onFinished(response);
        if (listener != null && (response.isSuccess() || validate)) {
            listener.onOrderCalculated(order, response.getErrors(), response.getParameterErrors());
        }
    }
}
