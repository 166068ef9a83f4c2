/*
 * An ImageView holding two drawable resource ids fixed at construction. setState picks one of them
 * and sets it, and no image is set until the first call.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.zenberel.delivery.client.R;

/**
 * One page mark of ViewPagerIndicator: shows the active or the inactive drawable.
 */
public class IndicatorItem extends ImageView {

    public enum State {
        ACTIVE, INACTIVE
    }

    private final int activeDrawable;
    private final int inactiveDrawable;

    public IndicatorItem(Context context) {
        // Default pair of drawables, used when the caller gives none.
        this(context, R.drawable.indicator_active, R.drawable.indicator_inactive);
    }

    public IndicatorItem(Context context, int activeDrawable, int inactiveDrawable) {
        super(context);
        this.activeDrawable = activeDrawable;
        this.inactiveDrawable = inactiveDrawable;
    }

    public void setState(State state) {
        setImageResource(state == State.ACTIVE ? activeDrawable : inactiveDrawable);
    }
}
