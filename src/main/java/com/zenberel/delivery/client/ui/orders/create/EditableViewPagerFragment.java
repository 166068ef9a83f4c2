package com.zenberel.delivery.client.ui.orders.create;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.orders.create.adapters.ArrayFragmentPagerAdapter;
import com.zenberel.utils.ui.CustomViewPager;

/**
 * Pager whose pages are added and removed while it is shown. The root is a RelativeLayout, so
 * subclasses place their controls around the pager. The toolbar is BaseFragment's.
 */
public abstract class EditableViewPagerFragment extends BaseFragment {
    protected RelativeLayout root;
    protected CustomViewPager viewPager;
    protected ArrayFragmentPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (RelativeLayout) inflater.inflate(R.layout.view_pager_fragment, container, false);
        viewPager = (CustomViewPager) root.findViewById(R.id.viewPager);
        return root;
    }

    protected abstract ArrayFragmentPagerAdapter getAdapter();

    protected abstract int getCount();

    protected int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    protected void setCurrentPosition(int position, boolean smooth) {
        viewPager.setCurrentItem(position, smooth);
    }
}
