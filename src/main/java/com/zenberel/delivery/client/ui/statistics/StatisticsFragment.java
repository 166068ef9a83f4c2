/*
 * Shows the statistics model held by AuthorizationManager as one pager page and one tab per item,
 * or a centered placeholder when the model is empty. The fragment listens to that shared model
 * only between view creation and view destruction. Each notification replaces the items list and
 * refreshes the pager adapter. The base pager class calls back into getCount, instantiateFragment
 * and getTabTitle, so all three must read the same items list.
 */
package com.zenberel.delivery.client.ui.statistics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.Statistics;
import com.zenberel.delivery.client.model.StatisticsItem;
import com.zenberel.delivery.client.model.UpdatableModel;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.ViewPagerFragment;
import com.zenberel.utils.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends ViewPagerFragment<BaseFragment> implements UpdatableModel.UpdateListener<Statistics> {

    /**
     * Backing list for the pager: its size is the page count, and each entry becomes one
     * StatisticsMonthFragment and one tab title. It starts empty, so no pages show until
     * updateView fills it.
     */
    private List<StatisticsItem> items = new ArrayList<>();
    private Statistics statistics;
    private View emptyView;
    private TabLayout tabLayout;
    /**
     * Month names indexed from zero, read by getMonthName; they are loaded in onCreateView before
     * any tab title can be built.
     */
    private List<String> monthNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics = AuthorizationManager.getInstance().getStatistics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);

        monthNames = LocaleFactory.getInstance().getMonthsNominativeNames();
        // The tab strip is built in code rather than inflated; the base class reaches it through
        // getTabLayout.
        tabLayout = new TabLayout(getContext());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        adapter.notifyDataSetChanged();

        tabLayout.setSelectedTabIndicatorColor(getContext().getResources().getColor(R.color.dark_pink));
        tabLayout.setTabTextColors(
                getContext().getResources().getColor(R.color.greyish),
                getContext().getResources().getColor(R.color.dark_pink)
        );

        // Inflated without a parent, then attached only when the root is a ViewGroup; it exists
        // either way, so updateView can always toggle it.
        emptyView = inflater.inflate(R.layout.empty_statistics, null);
        if (parentView instanceof ViewGroup) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ((ViewGroup) parentView).addView(emptyView, params);
        }

        // When the locale enables bottom navigation swiping, the pager accepts no swipe in either
        // direction, so pages change only through the tabs.
        if (LocaleFactory.getInstance().isBottomNavigationSwipeEnabled())
            viewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.NONE);

        // Subscribes to the shared model while the views exist, so that every finished update
        // rebuilds the tabs through onUpdated.
        statistics.addListener(this);
        updateView(statistics);
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onCreateView, so model updates stop reaching views that no
        // longer exist.
        statistics.removeListener(this);
    }

    /**
     * A null model is ignored and leaves the screen as it was. Otherwise items is replaced by a
     * fresh list: a non-empty model fills it, while an empty one leaves zero pages, shows the
     * placeholder and hides the pager and tabs.
     */
    private void updateView(Statistics statistics) {
        if (statistics != null) {
            items = new ArrayList<>();

            if (!statistics.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);

                items.addAll(statistics.getAllItems());
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected BaseFragment instantiateFragment(int position) {
        return StatisticsMonthFragment.instantiateFragment(items.get(position));
    }

    @Override
    protected String getTabTitle(int position) {
        StatisticsItem item = items.get(position);
        // A negative year or month marks the aggregate entry, which is titled with the total
        // string. Any other item, for example month 5 of year Y, reads as the fifth month name
        // followed by Y.
        if (item.getYear() < 0 || item.getMonth() < 0) {
            return DostavistaClientApplication.getAppContext().getResources().getString(R.string.total);
        } else {
            return String.format("%s %s", getMonthName(item.getMonth()), String.valueOf(item.getYear()));
        }
    }

    private String getMonthName(int monthNumber) {
        // Months count from 1, so month 1 reads index 0 and month 12 reads index 11.
        return monthNames.get(monthNumber - 1);
    }

    @Override
    protected int getCount() {
        return items.size();
    }

    @Override
    protected TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.statistics_title);
    }

    @Override
    public void updateStarted(Statistics updatableModel, boolean force) {

    }

    @Override
    public void onUpdated(Statistics updatableModel, boolean success, List<com.zenberel.delivery.client.api.Error> errors) {
        // Redraws from the model whether or not the update succeeded; the error list is not used
        // here.
        updateView(updatableModel);
    }

}
