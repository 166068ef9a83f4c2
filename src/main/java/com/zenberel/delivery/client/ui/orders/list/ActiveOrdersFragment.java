/*
 * Active-orders tab, backed by the shared ACTIVE OrdersList instance. The first updateView call
 * creates the adapter and attaches it to the RecyclerView. Later calls hand the adapter the new
 * list and redraw all rows.
 */
package com.zenberel.delivery.client.ui.orders.list;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;

public class ActiveOrdersFragment extends OrdersListFragment {

	@Override
	protected void updateView(OrdersList ordersList) {
		if (adapter == null) {
			adapter = new OrdersAdapter(ordersList);
			recyclerView.setAdapter(adapter);
		} else {
			// Only the adapter's own list reference is replaced here, and notifyDataSetChanged
			// then asks for every row again.
			adapter.setOrdersList(ordersList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected View getEmptyDataView(LayoutInflater inflater) {
		View empty = inflater.inflate(R.layout.empty_orders, null);
		TextView emptyText = (TextView) empty.findViewById(R.id.empty_orders_subtitle);
		emptyText.setText(R.string.orders_empty_active);
		return empty;
	}

	@Override
	protected boolean modelIsEmpty() {
		// This reads the adapter directly, so it is valid only after the first updateView call.
		// The count also includes the paging row, if there is one.
		return adapter.getItemCount() == 0;
	}

	@Override
	public String getTitle() {
		return getAppContext().getString(R.string.orders_active);
	}

	@Override
	protected OrdersList getUpdatableModel() {
		return OrdersList.getInstance(OrderListType.ACTIVE);
	}

}
