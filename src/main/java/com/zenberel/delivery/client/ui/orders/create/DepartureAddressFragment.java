package com.zenberel.delivery.client.ui.orders.create;

import android.os.Bundle;

import com.zenberel.delivery.client.model.order.OrderType;

/**
 * Departure address step: the base address form, without the add and delete buttons.
 */
public class DepartureAddressFragment extends AddressFragment {

	public static DepartureAddressFragment getInstance(OrderType orderType, boolean buyoutAllowed) {
		DepartureAddressFragment fragment = new DepartureAddressFragment();

		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_ARGUMENT_ORDER_TYPE, orderType.ordinal());
		bundle.putBoolean(FRAGMENT_ARGUMENT_BUYOUT_ALLOWED, buyoutAllowed);
		fragment.setArguments(bundle);

		return fragment;
	}
}
