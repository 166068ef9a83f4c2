/*
 * The callback of CalculateOrderTask. order is null when the call failed, and the error lists come
 * from the same Response.
 */
package com.zenberel.delivery.client.api.tasks;

import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.model.order.Order;

import java.util.List;

public interface OrderCalculatedListener {
    void onOrderCalculated(Order order, List<Error> errors, List<ParameterError> parameterErrors);
}
