/*
 * Two order kinds, CLIENT and STORE, carrying no data.
 */
package com.zenberel.delivery.client.model.order;

public enum OrderType {
	
	CLIENT,
	
	STORE

}
