/*
 * Shows one order's messages as rows of date and text. The order id travels in the fragment
 * arguments. UpdatableFragment gets an OrderMessageList from getUpdatableModel, which starts with
 * the stored rows, and hands the model to updateView on each change. modelIsEmpty tells the base
 * class when its empty view applies.
 */
package com.zenberel.delivery.client.ui.orders.messages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.SharedDateFormatter;
import com.zenberel.delivery.client.model.order.OrderMessage;
import com.zenberel.delivery.client.model.order.OrderMessageList;
import com.zenberel.delivery.client.ui.UpdatableFragment;

import java.util.List;

/**
 * The messages of one order, oldest first, refreshed by pulling down.
 */
public class OrderMessagesFragment extends UpdatableFragment<OrderMessageList> {

    private static final String ORDER_ID = "ORDER_ID";

    private RecyclerView recyclerView;

    /**
     * The only way to set the ORDER_ID argument that getUpdatableModel reads.
     */
    public static OrderMessagesFragment newInstance(long orderId) {
        OrderMessagesFragment fragment = new OrderMessagesFragment();
        Bundle args = new Bundle();
        args.putLong(ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;
    }

    @Override
    protected OrderMessageList getUpdatableModel() {
        // Bundle.getLong returns 0 when ORDER_ID is absent, so the list would then be queried for
        // order 0.
        return OrderMessageList.newInstance(getArguments().getLong(ORDER_ID));
    }

    @Override
    protected boolean modelIsEmpty() {
        // Reads the model's current list, which is the stored rows until an update replaces it.
        return updatableModel.isEmpty();
    }

    @Override
    protected void updateView(OrderMessageList messages) {
        // Builds a new adapter on each update instead of notifying the old one. The adapter holds
        // the model's list itself, so when parseAndSave later replaces that list, the change shows
        // only after the next updateView.
        recyclerView.setAdapter(new MessagesAdapter(messages.getItems()));
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.messages_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }

    /**
     * Static, so it holds no reference to the fragment.
     */
    private static class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<OrderMessage> messages;

        MessagesAdapter(List<OrderMessage> messages) {
            this.messages = messages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_message_row, parent, false);
            // Views are found again on each bind, so the holder needs no fields.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The date line is the DAY_SMART text, a space, then the TIME text of the same
            // DateTime.
            OrderMessage message = messages.get(position);
            ((TextView) holder.itemView.findViewById(R.id.dateTextView)).setText(SharedDateFormatter.DAY_SMART.format(message.getDate())
                    + " " + SharedDateFormatter.TIME.format(message.getDate()));
            ((TextView) holder.itemView.findViewById(R.id.messageTextView)).setText(message.getMessage());
        }

        @Override
        public int getItemCount() {
            // Sized from the same list that onBindViewHolder indexes.
            return messages.size();
        }
    }
}
