/*
 * A pageable RecyclerView adapter that shows one row per order, plus a trailing progress row while
 * the next page is loading. Each OrderViewHolder fills its row from an Order and keeps that
 * order's id. Its clicks then open the rating screen, the messages part of the detail screen, or
 * the plain detail screen. Fragments replace the list through setOrdersList and then call
 * notifyDataSetChanged.
 */
package com.zenberel.delivery.client.ui.orders.list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderStatus;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.PageableAdapter;
import com.zenberel.delivery.client.ui.orders.detail.DetailOrderActivity;
import com.zenberel.delivery.client.ui.orders.messages.MessagesView;
import com.zenberel.delivery.client.ui.service.ServiceActivity;
import com.zenberel.delivery.client.ui.utils.RateSelectView;

public class OrdersAdapter extends PageableAdapter<OrdersList> {

	public OrdersAdapter(OrdersList ordersList) {
		super(ordersList);
		// This list is kept apart from the base class's pageableModel. getItemCount and
		// onBindViewHolder read this field, while getItemViewType reads pageableModel.
		this.ordersList = ordersList;
	}

	private OrdersList ordersList;

	@Override
	protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.order_cell, parent, false);
		return new OrderViewHolder(v);
	}

	@Override
	public void swapModel(OrdersList items) {

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The trailing paging row sits at position == size and falls outside this check, so it is
		// never bound to an order.
		if (holder instanceof OrderViewHolder && position < ordersList.getItems().size()) {
			((OrderViewHolder) holder).bind(ordersList.getOrders().get(position));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// -1 marks the paging progress row, 0 a regular order row
		return (position == pageableModel.getItems().size())
				&& pageableModel.isPagingInProgress() ?
				-1 :
				position < pageableModel.getItems().size() ?
						0 :
						-1;
	}

	@Override
	public int getItemCount() {

		int size = ordersList.getItems().size();
		// With 10 orders and a page loading, the count is 11: ten order rows plus one progress row
		// at the end. With no page loading, the count is 10.
		return (pageableModel.isPagingInProgress() ? 1 : 0) + size;
	}

	public void setOrdersList(OrdersList ordersList) {
		this.ordersList = ordersList;
	}

	/**
	 * Acts as its own click listener for the rate button, the messages badge and the whole row,
	 * and tells them apart by view id.
	 */
	public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView number, orderStatus, orderPrice, orderAddress;
		Button rateService;
		RateSelectView rateView;
		MessagesView messagesCountView;
		/**
		 * Set on each bind, so a recycled row's clicks always use the order it currently shows.
		 */
		long orderId;

		public OrderViewHolder(View view) {
			super(view);
			number = (TextView) view.findViewById(R.id.order_number);
			orderStatus = (TextView) view.findViewById(R.id.order_status);
			orderPrice = (TextView) view.findViewById(R.id.order_price);
			orderAddress = (TextView) view.findViewById(R.id.order_address);
			rateService = (Button) view.findViewById(R.id.rateService);
			rateView = (RateSelectView) view.findViewById(R.id.rateView);
			messagesCountView = (MessagesView) view.findViewById(R.id.messagesCountView);

			rateService.setOnClickListener(this);
			messagesCountView.setOnClickListener(this);
			// The row's own view id matches neither case in onClick, so a tap on the row falls
			// through to the default branch and opens the order details.
			view.setOnClickListener(this);
		}

		public void bind(Order order) {
			Context context = itemView.getContext();
			orderId = order.getOrderId();
			number.setText(String.valueOf(order.getOrderId()));
			// The unread badge appears only for a count above zero. Otherwise it is hidden, which
			// also resets a recycled row.
			if (order.getUnreadMessagesCount() > 0) {
				messagesCountView.setVisibility(View.VISIBLE);
				messagesCountView.setMessagesCount(order.getUnreadMessagesCount());
				messagesCountView.setHasUnread(true);
			} else {
				messagesCountView.setVisibility(View.GONE);
			}

			String status = OrderStatus.getStringForOrder(context, order);
			orderStatus.setText(status);
			// The status text comes from the whole order, while its colour comes from the status
			// alone.
			orderStatus.setTextColor(context.getResources().getColor(OrderStatus.getColorResIdForStatus(order.getOrderStatus())));
			orderPrice.setText(order.getPayment().getShortFormatString());
			// The address falls back to an empty string, so a recycled row never keeps the
			// previous order's address.
			String screenAddress = "";
			if (order.getFirstAddress() != null) {
				screenAddress = order.getFirstAddress().getAddress();
			}


			// The stars in the list are display-only.
			rateView.setSelectionEnabled(false);

			// A negative rating hides the stars, and 0 or more is drawn out of 5. For example, a
			// rating of 4 shows 4 of 5 stars, and -1 shows none.
			if (order.getRating() >= 0) {
				rateView.setRate(order.getRating(), 5);
				rateView.setVisibility(View.VISIBLE);
			} else {
				rateView.setVisibility(View.GONE);
			}
			boolean canRate = order.isRateable();
			// The rate button appears only when the order reports that it can be rated.
			rateService.setVisibility(canRate ? View.VISIBLE : View.GONE);

			orderAddress.setText(screenAddress);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rateService:
					AnalyticsTracker.trackEvent(v.getContext(), AnalyticsTracker.AnalyticsEvent.TAP_RATE_ORDER);
					Intent rateIntent = new Intent(v.getContext(), ServiceActivity.class);
					rateIntent.putExtra(ServiceActivity.SERVICE_TYPE, ServiceActivity.ServiceType.RATE_SERVICE.ordinal());
					rateIntent.putExtra(ServiceActivity.ORDER_ID, orderId);
					v.getContext().startActivity(rateIntent);
					break;
				case R.id.messagesCountView:
					Intent messagesIntent = new Intent(v.getContext(), DetailOrderActivity.class);
					messagesIntent.putExtra(DetailOrderActivity.ORDER_ID, orderId);
					// The extra flag asks the detail screen to open on the messages, rather than
					// the plain details opened by a row tap.
					messagesIntent.putExtra(DetailOrderActivity.ARGUMENT_TO_MESSAGES, true);
					v.getContext().startActivity(messagesIntent);
					break;
				default:
					Intent detailsIntent = new Intent(v.getContext(), DetailOrderActivity.class);
					detailsIntent.putExtra(DetailOrderActivity.ORDER_ID, orderId);
					v.getContext().startActivity(detailsIntent);
					break;

			}
		}
	}
}
