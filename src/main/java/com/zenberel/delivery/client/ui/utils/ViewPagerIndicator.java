/*
 * A horizontal row of IndicatorItem views that mirrors a pager's page count and current page.
 * onStateChanged receives both values through the navigation fragment's listener interface. Only
 * when either value differs from the last one seen does init clear the row and build one item per
 * page, marking just the selected one ACTIVE.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.NavigationViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout implements NavigationViewPagerFragment.OnViewPagerStateListener {
    private List<IndicatorItem> indicatorItem = new ArrayList<>();
    /**
     * Last count and selection seen; both start at 0.
     */
    private int count, selected;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Example: count 3 and selected 1 give two default items plus a last item with the arrow
     * drawables; item 1 is ACTIVE, and items 0 and 2 are INACTIVE. A count of 0 leaves the row
     * empty, and a selected index outside 0..count-1 leaves every item inactive.
     */
    private void init(int count, int selected) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            IndicatorItem item;
            if (i == count - 1) {
                item = new IndicatorItem(getContext(), R.drawable.arrow_active, R.drawable.arrow_noactive);
            } else {
                item = new IndicatorItem(getContext());
            }
            item.setState(IndicatorItem.State.INACTIVE);
            if (i == selected) {
                item.setState(IndicatorItem.State.ACTIVE);
            }

            LinearLayout.LayoutParams lpView = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels and are not scaled for screen density.
            lpView.setMargins(10, 0, 10, 0);
            lpView.gravity = Gravity.CENTER;

            addView(item, lpView);
        }
    }

    @Override
    public void onStateChanged(int count, int selected) {
        // Both fields start at 0, so a first call with (0, 0) builds nothing, which matches an
        // empty pager.
        if (this.count != count || this.selected != selected) {
            this.count = count;
            this.selected = selected;
            init(count, selected);
        }
    }
}
