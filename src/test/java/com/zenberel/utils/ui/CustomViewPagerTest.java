/*
 * Checks two touch features of CustomViewPager: with paging disabled it takes no touch, and
 * detectSwipeToRight measures a move against the x of the last down event passed to onTouchEvent.
 * touch builds an event at time 0 and y 100 with the given action and x.
 */
package com.zenberel.utils.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 100, 0);
    }

    @Test
    public void disabledPagingTakesNoTouch() {
        CustomViewPager pager = new CustomViewPager(RuntimeEnvironment.getApplication(), null);
        // ViewPager returns false for touches when it has no adapter or no pages, so the three
        // pages let the first down be taken and make the later false come from disabled paging.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50)));
        pager.setPagingEnabled(false);
        // The same down is refused once paging is off.
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50)));
    }

    @Test
    public void swipeToRightIsMeasuredFromTheDownPoint() {
        CustomViewPager pager = new CustomViewPager(RuntimeEnvironment.getApplication(), null);
        // No adapter is set, yet the down point still has to be recorded for the check below.
        pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50));
        // 300 - 50 = 250 px to the right counts as a swipe.
        assertTrue(pager.detectSwipeToRight(touch(MotionEvent.ACTION_MOVE, 300)));
        // The new down replaces the start point: 250 - 400 = -150 is no swipe to the right, while
        // against the old 50 it would be +200.
        pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400));
        assertFalse(pager.detectSwipeToRight(touch(MotionEvent.ACTION_MOVE, 250)));
    }
}
