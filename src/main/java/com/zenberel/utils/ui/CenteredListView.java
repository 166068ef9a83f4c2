/*
 * Implements a vertical picker: a ScrollView over one 100000 px container in which item i sits at
 * CONTAINER_MIDDLE + i*cellHeight, so negative positions above the middle let an infinite list
 * scroll both ways. onScrollChanged keeps views only for positions on screen and recycles the
 * rest. Flings run a private Scroller that scrollerTask steps on the main handler. When the fling
 * stops, or on a release with no fling, the item under the centre snaps to the middle, and the
 * listener gets its adapter index and the change in raw position.
 */
package com.zenberel.utils.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CenteredListView extends ScrollView implements View.OnTouchListener {

	public interface OnItemSelectedListener {
		void onItemSelected(CenteredListView centeredScroller, int index, int delta);
	}

	private static final int CONTAINER_SIZE = 100000;
	private static final int CONTAINER_MIDDLE = CONTAINER_SIZE/2;

	private RelativeLayout container;
	private Adapter adapter;
	private LinkedList<View> viewsToReuse = new LinkedList<View>();
	/**
	 * Maps raw positions, which may be negative in infinite mode, to the views currently attached
	 * to container.
	 */
	private Map<Integer, View> visibleViews = new HashMap<Integer, View>();
	private Scroller scroller;
	private Runnable scrollerTask;
	private int cellHeight;
	private OnItemSelectedListener listener;
	private int selectedIndex;
	/**
	 * Raw position last reported, used to compute delta. Unlike selectedIndex, it is not wrapped
	 * into the adapter range.
	 */
	private int lastRealIndex;
	private boolean layoutFinished = false;
	private boolean infinite;
	private Handler mainLoopHandler;

	public CenteredListView(Context context) {
		this(context, null);
	}

	public CenteredListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			mainLoopHandler = new Handler(Looper.getMainLooper());

		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
		setClickable(false);
		setFocusable(false);

		container = new RelativeLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, CONTAINER_SIZE);
		container.setLayoutParams(lp);

		addView(container);

		container.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// If setCellHeight was not called, each cell is as tall as the whole view.
						if (cellHeight == 0)
							cellHeight = getHeight();
						layoutFinished = true;
						// Centres selectedIndex. With height 300, cell 100 and index 0, this gives
						// 50000 - 100 = 49900, so the view centre at 50050 lies in cell 0 (50000
						// to 50100).
						scrollTo(0, CONTAINER_MIDDLE+selectedIndex*cellHeight - (CenteredListView.this.getHeight() - cellHeight)/2);
						container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});

		scroller = new Scroller(getContext());
		scrollerTask = new Runnable() {

			@Override
			public void run() {
				scroller.computeScrollOffset();
				scrollTo(0, scroller.getCurrY());
				if (!infinite) { //do not allow to scroll beyond first and last elements
					int scrollY = getScrollY();

					int middleIndex;
					// Uses the same centre-position arithmetic as currentMiddleIndex but without
					// clamping, so an out-of-range centre can end the fling.
					if (getHeight()/2+scrollY >= CONTAINER_MIDDLE)
						middleIndex = (getHeight()/2+scrollY-CONTAINER_MIDDLE)/cellHeight;
					else
						middleIndex = (getHeight()/2+scrollY-CONTAINER_MIDDLE)/cellHeight-1;

					if (middleIndex < 0)
						scroller.forceFinished(true);
					if (middleIndex >= adapter.getCount())
						scroller.forceFinished(true);
				}
				// The task reposts itself each frame until the scroller finishes, then snaps.
				if (!scroller.isFinished())
					mainLoopHandler.post(this);
				else
					scrollToCenterIndex();
			}
		};

		setOnTouchListener(this);
	}

	private void scrollToCenterIndex() {
		if (adapter == null || adapter.getCount() == 0)
			return;

		int centerTopIndex = currentMiddleIndex();
		smoothScrollTo(0, CONTAINER_MIDDLE+centerTopIndex*cellHeight - (CenteredListView.this.getHeight() - cellHeight)/2);
		int delta = centerTopIndex - lastRealIndex;
		lastRealIndex = centerTopIndex;
		selectedIndex = indexInAdapter(centerTopIndex);
		if (listener != null)
			listener.onItemSelected(CenteredListView.this, selectedIndex, delta);
	}

	private int currentMiddleIndex() {
		int scrollY = getScrollY();
		int middleIndex;
		// Integer division truncates toward zero, so positions above the middle need the extra -1.
		// With cell 100, a centre 50 px above the middle gives 0 - 1 = -1.
		if (getHeight()/2+scrollY >= CONTAINER_MIDDLE)
			middleIndex = (getHeight()/2+scrollY-CONTAINER_MIDDLE)/cellHeight;
		else
			middleIndex = (getHeight()/2+scrollY-CONTAINER_MIDDLE)/cellHeight-1;

		// Finite lists clamp to the first or last item, so the snap stays on the data.
		if (!infinite) {
			if (middleIndex < 0)
				middleIndex = 0;
			if (middleIndex >= adapter.getCount())
				middleIndex = adapter.getCount()-1;
		}

		return middleIndex;
	}

	/**
	 * Wraps a raw position into 0..count-1. With count 5, 7 gives 2, -7 gives 5 - 2 = 3, and -5
	 * gives 0. Callers must ensure count is non-zero.
	 */
	private int indexInAdapter(int indexInView) {
		int indexInAdapter;
		if (indexInView >= 0)
			indexInAdapter = indexInView % adapter.getCount();
		else {
			int rem = -indexInView % adapter.getCount();
			if (rem == 0)
				indexInAdapter = 0;
			else
				indexInAdapter = adapter.getCount() - rem;
		}
		return indexInAdapter;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Skipped before the first global layout, when cellHeight may still be unset, and when
		// there are no items.
		if (!layoutFinished || adapter == null || adapter.getCount() == 0)
			return;

		int firstVisibleIndex;
		// The top and bottom edges are each converted to a raw position with the same above-middle
		// adjustment as currentMiddleIndex.
		if (t >= CONTAINER_MIDDLE)
			firstVisibleIndex = (t - CONTAINER_MIDDLE)/cellHeight;
		else
			firstVisibleIndex = (t - CONTAINER_MIDDLE)/cellHeight-1;

		int lastVisibleIndex;
		if (getHeight()+t >= CONTAINER_MIDDLE)
			lastVisibleIndex = (getHeight()+t-CONTAINER_MIDDLE)/cellHeight;
		else
			lastVisibleIndex = (getHeight()+t-CONTAINER_MIDDLE)/cellHeight-1;

		Set<Integer> visibleIndexes = new TreeSet<Integer>(visibleViews.keySet());

		// Views outside the visible range are detached and queued for reuse. Iterating a copy of
		// the keys allows removing entries from the map.
		for (Integer i : visibleIndexes) {
			if (i < firstVisibleIndex || i > lastVisibleIndex) {
				View viewToRemove = visibleViews.get(i);
				container.removeView(viewToRemove);
				visibleViews.remove(i);
				viewsToReuse.add(viewToRemove);
			}
		}

		for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
			// Finite mode fills only positions that exist in the adapter. Infinite mode fills
			// every visible position, wrapping through indexInAdapter.
			if (visibleViews.get(i) == null && (infinite || (i >= 0 && i < adapter.getCount()))) {
				View toAdd = adapter.getView(indexInAdapter(i), viewsToReuse.poll(), container);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						cellHeight);
				rp.topMargin = CONTAINER_MIDDLE+cellHeight*i;
				toAdd.setLayoutParams(rp);
				container.addView(toAdd);
				visibleViews.put(i, toAdd);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = super.onTouchEvent(ev);
		// Acts only when ScrollView handled the event. A release with no running fling snaps at
		// once, and a press stops any fling in progress.
		if (consumed) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (scroller.isFinished()) {
					scrollToCenterIndex();
				}
			}
			else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				stopScroller();
			}
		}
		return consumed;
	}

	private DataSetObserver dataObserver = new DataSetObserver() {
		// Rebinds every attached view to its adapter item. If the adapter returns a different
		// view, the new one takes the old one's layout params and the old one is queued for reuse.
		@Override
		public void onChanged() {
			Set<Integer> visibleIndexes = new TreeSet<Integer>(visibleViews.keySet());

			for (Integer i : visibleIndexes) {
				View viewToRefresh = visibleViews.get(i);
				// Positions past a shrunk finite list, or any once the list is empty, are recycled.
				if (adapter.getCount() == 0 || (!infinite && i >= adapter.getCount())) {
					container.removeView(viewToRefresh);
					visibleViews.remove(i);
					viewsToReuse.add(viewToRefresh);
					continue;
				}
				View newView = adapter.getView(indexInAdapter(i), viewToRefresh, container);
				if (viewToRefresh != newView) {
					container.addView(newView, viewToRefresh.getLayoutParams());
					container.removeView(viewToRefresh);
					visibleViews.put(i, newView);
					viewsToReuse.add(viewToRefresh);
				}
			}
		}

		@Override
		public void onInvalidated() {

		}
	};

	/**
	 * Replacing the adapter moves the observer to the new one, clears attached views and resets
	 * the selection to item 0.
	 */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataObserver);
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);

		Set<Integer> visibleIndexes = new TreeSet<Integer>(visibleViews.keySet());

		for (Integer i : visibleIndexes) {
			View viewToRemove = visibleViews.get(i);
			container.removeView(viewToRemove);
			visibleViews.remove(i);
			viewsToReuse.add(viewToRemove);
		}

		selectedIndex = 0;
		int targetScrollY = CONTAINER_MIDDLE+selectedIndex*cellHeight - (getHeight() - cellHeight)/2;
		// scrollTo to the current offset triggers no scroll callback, so views are filled by
		// calling onScrollChanged directly.
		if (targetScrollY == getScrollY())
			onScrollChanged(0, targetScrollY, 0, 0);
		else
			scrollTo(0, targetScrollY);
		// Posted so lastRealIndex is read after the pending scroll and layout, which makes the
		// first snap's delta relative to this start.
		this.post(new Runnable() {
			@Override
			public void run() {
				lastRealIndex = currentMiddleIndex();
			}
		});
	}

	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void fling(int velocityY) {
		// Replaces ScrollView's own fling. The private scroller may range over the whole
		// container, and scrollerTask applies it frame by frame.
		scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0, container.getHeight());
		mainLoopHandler.post(scrollerTask);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public OnItemSelectedListener getOnItemSelectedListener() {
		return listener;
	}

	public void setCellHeight(int height) {
		cellHeight = height;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public void setInfinite(boolean infinite) {
		this.infinite = infinite;
	}

	public boolean isInfinite() {
		return this.infinite;
	}

	public void setSelectedIndex(int position) {
		if (adapter == null || adapter.getCount() == 0)
			return;
		selectedIndex = position; //TODO check index validity
		int targetScrollY = CONTAINER_MIDDLE+selectedIndex*cellHeight - (getHeight() - cellHeight)/2;
		if (targetScrollY == getScrollY())
			onScrollChanged(0, targetScrollY, 0, 0);
		else
			scrollTo(0, targetScrollY);
		this.post(new Runnable() {
			@Override
			public void run() {
				lastRealIndex = currentMiddleIndex();
			}
		});
		stopScroller();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	private void attemptClaimDrag() {
		ViewParent parent = getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On press, asks ancestors not to intercept this gesture, so an enclosing scroller cannot
		// take the drag.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			attemptClaimDrag();
		return false; //we are not consuming event meanwhile
	}

	private void stopScroller() {
		if (mainLoopHandler != null && scrollerTask != null) {
			mainLoopHandler.removeCallbacks(scrollerTask);
			scroller.forceFinished(true);
		}
	}
}
