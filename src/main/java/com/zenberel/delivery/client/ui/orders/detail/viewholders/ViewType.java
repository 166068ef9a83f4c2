/*
 * Links each detail-screen row kind to its view holder class and layout. It looks up that holder's
 * public (Context, ViewType, View) constructor once, while the enum initialises. A holder class
 * without that exact public constructor makes the enum fail to initialise with a RuntimeException.
 */
package com.zenberel.delivery.client.ui.orders.detail.viewholders;

import android.content.Context;
import android.view.View;

import com.zenberel.delivery.client.R;

import java.lang.reflect.Constructor;

public enum ViewType {
	ORDER_DESCRIPTION(DetailsViewHolder.class, R.layout.detail_view_holder),
	EMPTY(EmptyViewHolder.class, R.layout.empty_view_holder),
	ADDRESS(AddressViewHolder.class, R.layout.address_view_holder);

	private Constructor<? extends AbstractViewHolder> constructor;
	private int layout;

	ViewType(Class<? extends AbstractViewHolder> viewHolderClass, int layout) {
		this.layout = layout;
		try {
			// Class.getConstructor finds only public constructors, so the holder's constructor has
			// to be declared public.
			constructor = viewHolderClass.getConstructor(Context.class, ViewType.class, View.class);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("Failed to find one arg view holder constructor", e);
		}
	}

	public Constructor<? extends AbstractViewHolder> getConstructor() {
		return constructor;
	}

	public int getLayout() {
		return layout;
	}
}
