/*
 * Maps the lowercase status labels sent by the server to enum constants, each with a string
 * resource for its display name. It groups the six statuses into three color resources.
 * getStringForOrder builds an order's status text from the display name and, for completed orders,
 * the finish time.
 */
package com.zenberel.delivery.client.model.order;

import android.content.Context;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.SharedDateFormatter;

public enum OrderStatus {
	
	REACTIVATED("reactivated", R.string.reactivated),
	
	CANCELED("canceled", R.string.canceled), 
	
	NEW("new", R.string.new_status), 
	
	AVAILABLE("available", R.string.available),
	
	ACTIVE("active", R.string.active),
	
	COMPLETED("completed", R.string.completed);
	
	private String label;
	private int resId;

	private OrderStatus(String label, int resId) {
		this.label = label;
		this.resId = resId;
	}
	
	public int getResId() {
		return resId;
	}
	
	/**
	 * Matches case-insensitively in declaration order. A null or unmatched label never matches and
	 * throws, so any status label not listed here fails parsing.
	 */
	public static OrderStatus fromLabel(String label) {
		for (OrderStatus status : OrderStatus.values()) {
			if (status.label.equalsIgnoreCase(label)) {
				return status;
			}
		}

		throw new RuntimeException("unknown order status: " + label);
	}
	
	/**
	 * Every constant falls in one of the three groups, so the switch always sets a color and resId
	 * is never returned as 0.
	 */
	public static int getColorResIdForStatus(OrderStatus orderStatus) {
		int resId = 0;
		switch (orderStatus) {
		
			case REACTIVATED:
			case ACTIVE:
				resId = R.color.moss_green;
				break;
				
			case NEW:
			case AVAILABLE:
				resId = R.color.tangerine;
				break;
				
			case CANCELED:
			case COMPLETED:
				resId = R.color.warm_grey;
				break;
				
			default:
				throw new RuntimeException("Unexpected status: " + orderStatus.toString());
		}
		return resId;
	}

    public static String getStringForOrder(Context ctx, Order order){
        String result = ctx.getResources().getString(order.getOrderStatus().getResId());
        // Only completed orders with a finish time get it appended: the status text, a space, the
        // day text, a space, then the time text, both formatted from the same timestamp.
        if (order.getOrderStatus().equals(OrderStatus.COMPLETED) && order.getFinished() != null) {
            result += " " + SharedDateFormatter.DAY_SMART.format(order.getFinished()) + " " + SharedDateFormatter.TIME.format(order.getFinished());
        }
        return result;
    }
}
