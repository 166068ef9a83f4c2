/*
 * Marks a step as the first address, a later address, or the order-details step that closes the
 * list.
 */
package com.zenberel.delivery.client.ui.orders.create.step;

public enum StepType {

    DEPARTURE,
    DESTINATION,
    DELIVERY;
}
