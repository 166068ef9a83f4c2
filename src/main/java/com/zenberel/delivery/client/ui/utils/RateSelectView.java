/*
 * Builds one star TextView per point of max, colouring the first rate stars tangerine and the rest
 * warm grey. rateCurrent tracks the last shown value, whether it was set by code or by a tap. The
 * view starts with 5 empty stars.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.R;

/**
 * A row of stars; tapping star n sets the rate to n while selection is enabled. 0 means no rate.
 */
public class RateSelectView extends LinearLayout {

    private int rateCurrent;
    private boolean selectionEnabled = true;

    public RateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRate(0, 5);
    }

    public void setRate(int rate, int max) {
        // Old stars are dropped, so setRate can change max; each new star captures its own 1-based
        // value.
        removeAllViews();
        for (int i = 1; i <= max; i++) {
            TextView star = new TextView(getContext());
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            final int value = i;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionEnabled) {
                        showRate(value);
                    }
                }
            });
            addView(star);
        }
        // A rate above max colours every star and is stored as given, so setRate(7, 5) leaves
        // getRateCurrent at 7. A negative rate colours none.
        showRate(rate);
    }

    private void showRate(int rate) {
        rateCurrent = rate;
        // i is 0-based, so rate 3 colours children 0, 1 and 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i < rate ? R.color.tangerine : R.color.warm_grey));
        }
    }

    public int getRateCurrent() {
        return rateCurrent;
    }

    /**
     * Only taps are blocked; setRate still changes the rate.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }
}
