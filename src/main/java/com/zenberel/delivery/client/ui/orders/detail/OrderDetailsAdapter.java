/*
 * Turns one order into recycler rows: a description row followed by one address row for each
 * address in the order. buildModel records the row kinds once, when the adapter is constructed.
 * Each row kind's enum ordinal is used as the view-type int, and onCreateViewHolder maps it back
 * to a layout and a holder constructor.
 */
package com.zenberel.delivery.client.ui.orders.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.model.order.Address;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.ui.orders.detail.viewholders.AbstractViewHolder;
import com.zenberel.delivery.client.ui.orders.detail.viewholders.AddressViewHolder;
import com.zenberel.delivery.client.ui.orders.detail.viewholders.ViewType;
import com.zenberel.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<AbstractViewHolder> {

    private List<ViewType> viewTypes;
    protected Context context;
    private Order order;

    public OrderDetailsAdapter(Context context, Order order) {
        this.context = context;
        this.viewTypes = new ArrayList<>();
        this.order = order;

        buildModel();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the ordinal returned by getItemViewType, so indexing values() recovers the
        // same constant.
        ViewType type = ViewType.values()[viewType];

        LayoutInflater inflater = LayoutInflater.from(context);

        // A failure during inflation or reflective construction is logged and rethrown as an
        // unchecked exception, so the list crashes rather than showing a blank row.
        try {
            View view = inflater.inflate(type.getLayout(), parent, false);

            return type.getConstructor().newInstance(context, type, view);
        } catch (Exception e) {
            Log.e("Failed to create view holder for " + type.toString(), e.getCause());
            throw new RuntimeException("Failed to create view holder " +  type.toString(), e);
        }
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        // Every holder gets the order first. For example, the row at position 2 is titled as
        // address 2 and shows order.getAddresses().get(1), because row 0 is the description. The
        // cast assumes that the ADDRESS type builds an AddressViewHolder.
        holder.setOrder(order);

        // Position 0 is the order description, the following positions are addresses
        if (position >= 1) {
            ((AddressViewHolder)holder).setAddressNumber(position);
            ((AddressViewHolder) holder).setAddress(order.getAddresses().get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int pos) {
        return viewTypes.get(pos).ordinal();
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    private void buildModel() {
        viewTypes.clear();

        // A null order yields zero rows. The loop uses only the number of addresses, not their
        // contents.
        if (order != null) {
            viewTypes.add(ViewType.ORDER_DESCRIPTION);

            for (Address address : order.getAddresses()) {
                viewTypes.add(ViewType.ADDRESS);
            }
        }
    }
}
