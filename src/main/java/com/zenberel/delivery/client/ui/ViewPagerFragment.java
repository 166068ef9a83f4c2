package com.zenberel.delivery.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.utils.ui.CustomViewPager;

/**
 * Pager of child fragments in a RelativeLayout. Pages, titles and count come from the subclass and
 * are read again on every notifyDataSetChanged.
 */
public abstract class ViewPagerFragment<T extends Fragment> extends BaseFragment {

    protected CustomViewPager viewPager;
    protected FragmentStatePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_fragment, container, false);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return instantiateFragment(position);
            }

            @Override
            public int getCount() {
                return ViewPagerFragment.this.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position);
            }

            // Pages are rebuilt on every change, since the subclass may replace its items.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        // A tab shown again gets a new child manager: the pages of the old one can't be restored.
        viewPager.setSaveEnabled(false);
        return view;
    }

    protected abstract T instantiateFragment(int position);

    protected abstract String getTabTitle(int position);

    protected abstract int getCount();
}
