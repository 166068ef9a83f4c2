/*
 * Shows one order's details as a scrolling list and puts a message counter in the activity's
 * toolbar. getUpdatableModel finds the order in OrdersList using the id stored in the fragment
 * arguments, and updateView builds the list from the order it receives. While the fragment is
 * resumed, it listens to the order's message list and refreshes the counter after each successful
 * update; the listener is detached on pause. Tapping the counter opens the messages screen for the
 * same order.
 */
package com.zenberel.delivery.client.ui.orders.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.UpdatableModel;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderMessageList;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.UpdatableFragment;
import com.zenberel.delivery.client.ui.orders.messages.MessagesView;
import com.zenberel.delivery.client.ui.orders.messages.OrderMessagesFragment;

import java.util.List;

public class DetailOrderFragment extends UpdatableFragment<Order> {


    private final static String ORDER_ID = "ORDER_ID";

    private RecyclerView recyclerView;
    private OrderDetailsAdapter adapter;
    private Order order;
    private long orderId;
    private OrderMessageList orderMessageList;
    private MessagesView messagesCountView;
    /**
     * Only a successful update that returns at least one message changes the counter. Failures and
     * empty lists leave the earlier count and unread mark as they were. The unread mark comes from
     * the order's own unread count, not from the message list.
     */
    private UpdatableModel.UpdateListener<OrderMessageList> messagesUpdateListener = new UpdatableModel.UpdateListener<OrderMessageList>() {
        @Override
        public void updateStarted(OrderMessageList object, boolean updateStartedMessage) {

        }

        @Override
        public void onUpdated(OrderMessageList updatableModel, boolean success, List<com.zenberel.delivery.client.api.Error> errors) {
            if (success && updatableModel != null && !updatableModel.isEmpty()) {
                int messagesCount = updatableModel.size();

                messagesCountView.setMessagesCount(messagesCount);
                messagesCountView.setHasUnread(order.getUnreadMessagesCount() > 0);
            }
        }
    };

    /**
     * The id goes into the arguments bundle, where getUpdatableModel finds it later. The Long is
     * unboxed here, so passing null throws a NullPointerException.
     */
    public static DetailOrderFragment newItem(Long orderId) {
        DetailOrderFragment fragment = new DetailOrderFragment();
        Bundle args = new Bundle();
        args.putLong(ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A message list for the order's id is obtained on every resume. The listener is attached
        // before update(true) starts a refresh, so the result reaches the counter. This uses the
        // order that getUpdatableModel has already loaded.
        orderMessageList = OrderMessageList.newInstance(order.getOrderId());
        if (orderMessageList != null) {
            orderMessageList.addListener(messagesUpdateListener);
        }
        orderMessageList.update(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching on pause means message updates that arrive while the fragment is not resumed
        // no longer reach the counter.
        if (orderMessageList != null) {
            orderMessageList.removeListener(messagesUpdateListener);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        return recyclerView;
    }

    @Override
    protected Order getUpdatableModel() {
        // The lookup runs once; later calls return the cached order. orderId is assigned only
        // here, so it stays 0 until the arguments supply an id.
        if (order == null) {
            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey(ORDER_ID)) {
                orderId = arguments.getLong(ORDER_ID, 0);
                order = OrdersList.getOrder(orderId);
            }
        }

        return order;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new counter view is created each time the view is created and is handed to the
        // activity as its right toolbar view.
        messagesCountView = new MessagesView(getActivity());
        ((BaseActivity)getActivity()).setRightToolbarView(messagesCountView);

        messagesCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra animation resources make the messages screen slide in over the
                // details.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity)getActivity()).setCurrentFragment(OrderMessagesFragment.newInstance(order.getOrderId()), true, false,
                                    R.anim.slide_out_to_bottom, R.anim.slide_in_from_top);
                }
            }
        });
    }

    @Override
    protected void updateView(Order updatableObject) {

        // Each update builds a new adapter from the given order rather than changing the old one.
        // The adapter's row list is fixed when it is constructed, so this keeps the rows in step
        // with the order's current addresses.
        adapter = new OrderDetailsAdapter(getActivity(), updatableObject);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }

    @Override
    public String getTitle() {
        // The id is put into the order_ string as text; for example, id 42 fills the placeholder
        // with "42".
        return String.format(getActivity().getResources().getString(R.string.order_), String.valueOf(orderId));
    }

}
