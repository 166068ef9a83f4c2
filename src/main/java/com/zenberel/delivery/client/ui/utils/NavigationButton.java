package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenberel.delivery.client.R;

/**
 * Back or forward button of the wizard's bottom bar; each side shows its arrow only when asked.
 */
public class NavigationButton extends LinearLayout {

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftArrowVisibility(boolean visible) {
        findViewById(R.id.leftArrow).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightArrowVisibility(boolean visible) {
        findViewById(R.id.rightArrow).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
