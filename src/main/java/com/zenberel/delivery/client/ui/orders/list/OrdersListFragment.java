package com.zenberel.delivery.client.ui.orders.list;

import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.PageableListFragment;

/**
 * Shared base for the order tabs. It holds the OrdersAdapter, which subclasses create lazily in
 * updateView. Both hooks here do nothing, so a subclass that does not override updateView shows no
 * data.
 */
public abstract class OrdersListFragment extends PageableListFragment<OrdersList> {

	protected OrdersAdapter adapter;

	@Override
	protected void updateView(OrdersList updatableModel) {

	}

	@Override
	public void pagingStarted(OrdersList pageable) {

	}

}
