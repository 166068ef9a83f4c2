/*
 * Checks that horizontal flings on MainActivity switch its bottom tabs: from tab 0, a
 * right-to-left fling shows EmptyStatisticsAuthorizeFragment and a left-to-right one brings back
 * EmptyOrdersAuthorizeFragment. fling sends the whole gesture through dispatchTouchEvent, so it
 * reaches the activity's own touch handling.
 */
package com.zenberel.utils.ui;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.client.ui.orders.list.EmptyOrdersAuthorizeFragment;
import com.zenberel.delivery.client.ui.statistics.EmptyStatisticsAuthorizeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeActivityTest extends ServerTest {

    private static void fling(MainActivity activity, float fromX, float toX) {
        // Down, a move at the midpoint and up, 20 ms apart at y 400; 600 to 100 passes 350 and
        // covers 500 px in 40 ms.
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], xs[i], 400, 0));
        }
        idle();
    }

    @Test
    public void swipesMoveBetweenTabs() {
        // Unlike the other ServerTest tests, this one does not sign in first.
        MainActivity activity = mainActivityOnTab(0);
        fling(activity, 600, 100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EmptyStatisticsAuthorizeFragment);
        fling(activity, 100, 600);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EmptyOrdersAuthorizeFragment);
    }
}
