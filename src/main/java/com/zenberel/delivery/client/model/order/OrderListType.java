/*
 * Names the two kinds of order list, each carrying a fixed integer code, 1 or 2, that getType
 * returns.
 */
package com.zenberel.delivery.client.model.order;

public enum OrderListType {
    ACTIVE(1), COMPLETED(2);

    OrderListType(int type) {
        this.type = type;
    }

    private int type;

    public int getType() {
        return type;
    }
}
