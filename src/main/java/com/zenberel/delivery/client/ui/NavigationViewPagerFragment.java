/*
 * Adds a bottom page-navigation control to a view-pager fragment and keeps its indicator told of
 * the page count and current page. onCreateView builds the superclass view, inserts the control
 * below the pager and subscribes to page changes. Each page selection, and each resume, then
 * forwards the adapter count and pager position to the listener, which is set by default to the
 * control's indicator.
 */
package com.zenberel.delivery.client.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.orders.create.EditableViewPagerFragment;
import com.zenberel.delivery.client.ui.utils.ViewPagerNavigationControl;

public abstract class NavigationViewPagerFragment extends EditableViewPagerFragment {
    /**
     * Created in onCreateView, so subclasses can use it only after the view exists.
     */
    protected ViewPagerNavigationControl navigationControl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container,savedInstanceState);

        // Панель навигации по странице
        placeNavigationControl(inflater);
        // Only selections are reported. Scroll offsets are ignored, so the indicator changes once
        // a page settles.
        viewPager.addOnPageChangeListener(onPageChangeListener);

        return view;
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The adapter count is read on every selection, so pages added or removed later are
            // shown too.
            notifyStateChanged(adapter.getCount(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page the pager is on.
        notifyStateChanged(adapter.getCount(), viewPager.getCurrentItem());
    }

    private void placeNavigationControl(LayoutInflater inflater) {
        // Inflated without a parent, so the XML layout size is not applied. addView gives it
        // default params, which are then cast to RelativeLayout params and overwritten below.
        navigationControl = (ViewPagerNavigationControl) inflater.inflate(R.layout.view_pager_navigation_control, null);
        // The id is needed by the ABOVE rule on the pager, which refers to this control by id.
        navigationControl.setId(R.id.bottom_navigation_control);
        root.addView(navigationControl);

        RelativeLayout.LayoutParams navigationParams = (RelativeLayout.LayoutParams) navigationControl.getLayoutParams();
        navigationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        navigationParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        navigationParams.height = (int) getContext().getResources().getDimension(R.dimen.view_pager_navigation_control_height);

        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // Places the pager above the control so the two never overlap.
        listParams.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation_control);

        // добавляем обработчик колбеков об изменении страниц
        setIndicatorListener(navigationControl.getIndicator());
    }

    /**
     * Receives the total page count and the zero-based selected page.
     */
    public interface OnViewPagerStateListener {
        void onStateChanged(int pagesCount, int currentPage);
    }

    /**
     * Null means no one is told of page changes, and notifyStateChanged does nothing.
     */
    private OnViewPagerStateListener indicatorListener;

    private void notifyStateChanged(int pagesCount, int currentPage) {
        if (indicatorListener != null) {
            indicatorListener.onStateChanged(pagesCount, currentPage);
        }
    }

    public void setIndicatorListener(OnViewPagerStateListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }
}
