/*
 * The detector is built in onCreate and fed from dispatchTouchEvent, so a swipe is seen even over
 * child views that consume the touch themselves.
 */
package com.zenberel.utils.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.utils.DIP;

/**
 * Activity that turns a horizontal fling anywhere in the window into previous() (to the right)
 * or next() (to the left) while isSwipeEnabled().
 */
public abstract class SwipeActivity extends BaseActivity {

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // A missing start event or disabled swiping leaves the fling unhandled.
                if (start == null || !isSwipeEnabled()) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                // Mostly horizontal and longer than 50dp.
                if (Math.abs(dx) < DIP.toPx(50) || Math.abs(dx) < Math.abs(end.getY() - start.getY())) {
                    return false;
                }
                // A positive dx means the finger moved right: start x=100, end x=400 gives dx=300,
                // which, once past the checks above, calls previous().
                if (dx > 0) {
                    previous();
                } else {
                    next();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's answer is ignored and the event always goes on to super, so views below
        // still get every touch, even one that triggered navigation.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    protected abstract void previous();

    protected abstract void next();

    /**
     * Subclasses return false here to stop flings from navigating.
     */
    protected boolean isSwipeEnabled() {
        return true;
    }
}
