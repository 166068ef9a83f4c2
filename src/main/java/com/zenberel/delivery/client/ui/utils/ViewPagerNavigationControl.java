/*
 * A layout wrapper that, once inflated from XML, finds a ViewPagerIndicator and two FrameLayout
 * slots by id, and lets callers place any views on either side. The set methods replace a slot's
 * content, while the add methods stack more views into it. Every one of these methods relies on
 * fields assigned in onFinishInflate, so they work only on an instance inflated from a layout that
 * contains those ids.
 */
package com.zenberel.delivery.client.ui.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenberel.delivery.client.R;

/**
 * View with navigation button and viewpager indicator for any viewpager
 */
public class ViewPagerNavigationControl extends LinearLayout {
    private ViewPagerIndicator indicator;
    private FrameLayout leftContainer, rightContainer;

    public ViewPagerNavigationControl(Context context) {
        super(context);
    }

    public ViewPagerNavigationControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerNavigationControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public ViewPagerNavigationControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Clears the slot first, so afterwards v is its only child.
     */
    public void setLeftContainerContent(View v) {
        leftContainer.removeAllViews();
        leftContainer.addView(v);
    }

    /**
     * Keeps the existing children; FrameLayout stacks v on top of them.
     */
    public void addLeftContainerContent(View v) {
        leftContainer.addView(v);
    }

    public void setRightContainerContent(View v) {
        rightContainer.removeAllViews();
        rightContainer.addView(v);
    }

    public void addRightContainerContent(View v) {
        rightContainer.addView(v);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        indicator = (ViewPagerIndicator) findViewById(R.id.viewPagerIndicator);
        leftContainer = (FrameLayout) findViewById(R.id.container_left);
        rightContainer = (FrameLayout) findViewById(R.id.container_right);
    }

    /**
     * Null until inflation has finished.
     */
    public ViewPagerIndicator getIndicator() {
        return indicator;
    }
}
