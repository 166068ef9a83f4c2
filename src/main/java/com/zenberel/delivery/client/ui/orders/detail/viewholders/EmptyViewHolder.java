/*
 * Row holder for view types with no content: it passes its arguments to AbstractViewHolder, and
 * refresh does nothing.
 */
package com.zenberel.delivery.client.ui.orders.detail.viewholders;

import android.content.Context;
import android.view.View;

/**
 * A row with nothing to show.
 */
public class EmptyViewHolder extends AbstractViewHolder {

    public EmptyViewHolder(Context context, ViewType viewType, View itemView) {
        super(context, viewType, itemView);
    }

    @Override
    public void refresh() {
    }
}
