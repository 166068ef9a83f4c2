/*
 * Maps transport labels to enum constants, each with a string resource for its display name.
 * fromLabel matches case-insensitively and throws on an unknown or null label. getLabel returns
 * the label that the constant was built with.
 */
package com.zenberel.delivery.client.model.order;

import com.zenberel.delivery.client.R;

public enum TransportType {
	
	WALK("walk", R.string.transport_type_walk),
	
	CAR("car", R.string.transport_type_car), 
	
	TRUCK("truck", R.string.transport_type_truck);

	private String label;
	private int resId;

	private TransportType(String label, int resId) {
		this.label = label;
		this.resId = resId;
	}
	
	public int getResId() {
		return resId;
	}

	public static TransportType fromLabel(String label) {
		for (TransportType type : TransportType.values()) {
			if (type.label.equalsIgnoreCase(label)) {
				return type;
			}
		}

		throw new RuntimeException("unknown transport type: " + label);
	}

	public String getLabel() {
		return label;
	}
}
