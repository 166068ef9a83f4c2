/*
 * Contract that the create-order activity implements for its step fragments: it owns the ordered
 * list of steps, runs price calculation and order creation, reports server and parameter errors,
 * receives the field values each step returns, and notifies registered listeners when a
 * calculation finishes. OrderCalculationFragment reads the steps from it and calls createOrder.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.support.annotation.Nullable;

import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.OrderCalculatedListener;
import com.zenberel.delivery.client.localization.money.Money;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.model.order.OrderData;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.FillErrors;
import com.zenberel.delivery.client.ui.orders.create.step.Step;

import java.util.List;
import java.util.Map;

public interface OrderManager {
    void initSteps ();
    List<Step> getSteps ();
    void setSteps (List<Step> orderSteps);
    void calculateOrder(boolean showDialog, boolean forced);
    OrderData getOrderData();
    void createOrder();

    void showError (List<com.zenberel.delivery.client.api.Error> messages, List<ParameterError> parameterErrors);
    /**
     * A step hands back its filled values keyed by Field, identified by its step id.
     */
    void returnValue (int stepId, Map<Field, Object> values);

    FillErrors getFillErrors(List<Step> steps);

    Money getEarningsSum();
    Money getEarningsToTransfer();

    /**
     * May return null, so callers must handle the no-method case.
     */
    @Nullable BackPaymentMethod getBackpaymentMethod();

    /**
     * Listeners added here should be removed with the matching method to stop further
     * notifications.
     */
    void addOrderCalculatedListener(OrderCalculatedListener orderCalculatedListener);
    void removeOrderCalculatedListener(OrderCalculatedListener orderCalculatedListener);
}
