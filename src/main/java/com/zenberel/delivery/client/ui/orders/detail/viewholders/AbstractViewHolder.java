/*
 * Base for the order detail rows. It keeps the context, the row's view type and the current order,
 * and calls the subclass's refresh whenever a new order is set.
 */
package com.zenberel.delivery.client.ui.orders.detail.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenberel.delivery.client.model.order.Order;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    protected Context context;
    protected ViewType viewType;
    /**
     * The constructor leaves this null; only setOrder assigns it.
     */
    protected Order order;


    public AbstractViewHolder(Context context, ViewType viewType, View itemView) {
        super(itemView);
        this.context = context;
        this.viewType = viewType;
    }

    public void setOrder(Order order) {
        this.order = order;
        refresh();
    }

    public abstract void refresh();
}
