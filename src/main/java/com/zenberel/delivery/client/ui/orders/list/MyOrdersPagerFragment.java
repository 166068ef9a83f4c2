/*
 * A two-page container that holds the active-orders tab and the completed-orders tab. The base
 * ViewPagerFragment builds the pager and the adapter and asks this class for the count, the
 * fragments and the tab titles. The TabLayout is created in code and handed back through
 * getTabLayout(). Positions 0 and 1 must stay consistent across instantiateFragment, getTabTitle
 * and getCount.
 */
package com.zenberel.delivery.client.ui.orders.list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.ViewPagerFragment;
import com.zenberel.utils.ui.CustomViewPager;

public class MyOrdersPagerFragment extends ViewPagerFragment<BaseFragment> {

	private TabLayout tabLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class creates viewPager and adapter here, so both must exist before the
		// TabLayout is attached to them below.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The tab strip is built in code rather than inflated, and the base class reaches it only
		// through getTabLayout().
		tabLayout = new TabLayout(getContext());
		tabLayout.setupWithViewPager(viewPager);
		// setupWithViewPager fills the tabs from the pager's adapter, and the notify makes the
		// tabs re-read the titles from getTabTitle.
		adapter.notifyDataSetChanged();
		tabLayout.setSelectedTabIndicatorColor(getContext().getResources().getColor(R.color.dark_pink));
		tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.greyish), getContext().getResources().getColor(R.color.dark_pink));
		// Outside the RU locale, swiping between pages is turned off, and pages change only
		// through the tabs.
		if (BaseLocale.not(Locale.RU)) {
			viewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.NONE);
		}
		return view;
	}

	@Override
	protected BaseFragment instantiateFragment(int position) {
		switch (position) {
			case 0:
				return new ActiveOrdersFragment();
			case 1:
				return new CompletedOrdersFragment();
			default:
				// Any position other than 0 or 1 is a programming error, because getCount()
				// reports exactly two pages.
				throw new RuntimeException("invalid tab position: " + position);
		}
	}

	@Override
	protected String getTabTitle(int position) {
		switch (position) {
			case 0:
				return getContext().getString(R.string.orders_active);
			case 1:
				return getContext().getString(R.string.orders_completed);
			default:
				throw new RuntimeException("invalid tab position: " + position);
		}
	}

	@Override
	protected int getCount() {
		return 2;
	}

	@Override
	protected TabLayout getTabLayout() {
		return tabLayout;
	}

	@Override
	public String getTitle() {
		return getAppContext().getString(R.string.my_orders_title);
	}

	@Override
	public boolean isToolbarCollapsible() {
		return true;
	}
}
