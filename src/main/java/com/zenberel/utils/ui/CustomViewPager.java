/*
 * Filters a ViewPager's touch handling: isSwipeAllowed decides for each event whether the pager's
 * own touch and intercept logic runs, based on a paging flag and an allowed direction. The X of
 * the last press is stored so later moves can be judged by their sign, and detectSwipeToRight
 * reuses it.
 */
package com.zenberel.utils.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean swipingEnabled;
	private SwipeDirection direction;

	private float initialXValue;

	public enum SwipeDirection {
		ALL, LEFT, RIGHT, NONE;
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipingEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isSwipeAllowed(event)) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.isSwipeAllowed(event)) {
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		swipingEnabled = enabled;
	}

	private boolean isSwipeAllowed(MotionEvent event) {

		// With paging enabled and no direction set, every event passes.
		boolean result = true;

		// Order matters: disabled paging wins over any direction, and ALL skips the press
		// bookkeeping. With no direction set, presses are recorded and moves pass.
		if(!swipingEnabled) return false;
		if(this.direction == SwipeDirection.ALL) return true;

		if(this.direction == SwipeDirection.NONE )//disable any swipe
          result = false;
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			result = true;
			initialXValue = event.getX(); 
		} else if (event.getAction() == MotionEvent.ACTION_MOVE){ 
	            try {
	                float diffX = event.getX() - initialXValue;
	                // A positive diffX means the finger moved right. RIGHT blocks that and LEFT
	                // blocks the opposite, so a press at 200 followed by a move to 150 under LEFT
	                // returns false.
	                if(diffX > 0 && this.direction == SwipeDirection.RIGHT){
	                    result = false;
	                }else if(diffX < 0 && this.direction == SwipeDirection.LEFT){
	                    result = false;
	                }
	            } catch (Exception exception) {
	                exception.printStackTrace();
	            }
	    }

		return result;
	}

	public void setAllowedSwipeDirection(SwipeDirection direction) {
       this.direction = direction;
    }

    public boolean detectSwipeToRight(MotionEvent event) {
       boolean result = false;
       // Returns true only past 100 px of rightward travel from the stored press X. A press at 50
       // and a current X of 180 give 130, so the result is true.
       float thresholdDistance = 100;
        
       try {
            float diffX = event.getX() - initialXValue;
            if (Math.abs(diffX) > thresholdDistance) {
                if (diffX > 0) { 
                    result = true; //Swipe to right
                } else { 
                    result = false; //Swipe to left
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
        return result;
     }

}
