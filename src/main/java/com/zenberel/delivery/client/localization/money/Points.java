package com.zenberel.delivery.client.localization.money;

import java.io.Serializable;

/**
 * A number of bonus points; they do not depend on the locale.
 */
public class Points implements Serializable {

	private final long value;

	public Points(String jsonValue) {
		value = jsonValue == null || jsonValue.trim().isEmpty() ? 0 : Long.parseLong(jsonValue.trim());
	}

}
