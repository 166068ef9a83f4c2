/*
 * Robolectric tests that create orders on the OrdersServerTest server, open MainActivity on tab 0
 * and read the active and completed lists from the pager's child fragments. count returns -1 while
 * a tab's fragment, list or adapter is missing, so awaits can wait for exact row counts without
 * failing early. The paging tests rely on a page of 20 orders. One test runs the request in the
 * calling thread to show that the shown list changes only when the main looper runs, and the last
 * clears the OrdersList instances so they are read back from the database.
 */
package com.zenberel.delivery.client.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.OrdersServerTest;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.client.ui.orders.list.ActiveOrdersFragment;
import com.zenberel.delivery.client.ui.orders.list.CompletedOrdersFragment;
import com.zenberel.delivery.client.ui.orders.list.MyOrdersPagerFragment;
import com.zenberel.delivery.client.ui.orders.list.OrdersListFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The orders tab of the main screen: active and completed lists from the server, next page, pull to refresh (also while a page loads), the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class OrdersListTest extends OrdersServerTest {

    private MyOrdersPagerFragment showOrders() throws Exception {
        // The cast holds only when tab 0 shows the orders pager rather than its sign-in
        // placeholder.
        MainActivity activity = mainActivityOnTab(0);
        return (MyOrdersPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static OrdersListFragment tab(MyOrdersPagerFragment pager, Class<? extends OrdersListFragment> tab) {
        // Returns the first child fragment of the given class, or null while the pager has not
        // added it yet.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (OrdersListFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView listOf(MyOrdersPagerFragment pager, Class<? extends OrdersListFragment> tab) {
        OrdersListFragment f = tab(pager, tab);
        return f == null ? null : first(f.getView(), RecyclerView.class);
    }

    /** The rows the tab's list holds, or -1 while the tab is not there yet. */
    private static int count(MyOrdersPagerFragment pager, Class<? extends OrdersListFragment> tab) {
        RecyclerView list = listOf(pager, tab);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void activeAndCompletedTabsShowTheServersOrders() throws Exception {
        JSONObject active = createOrder("Flowers", "1 Garden Road", "2 Lake Street");
        JSONObject canceled = createOrder("Books", "3 Hill Road", "4 Bay Street");
        // Cancelling moves the second order to the completed list, so each tab should show exactly
        // one row.
        assertTrue(Api.execute(new Request(Method.CANCEL_ORDER, null, "order_id", canceled.getString("order_id"))).isSuccess());

        final MyOrdersPagerFragment pager = showOrders();
        // Both counts are awaited together because the two tabs load separately.
        await(() -> count(pager, ActiveOrdersFragment.class) == 1 && count(pager, CompletedOrdersFragment.class) == 1);

        String activeRow = rowTexts(listOf(pager, ActiveOrdersFragment.class)).get(0);
        assertTrue(activeRow, activeRow.contains(active.getString("order_id")) && activeRow.contains("1 Garden Road"));
        String completedRow = rowTexts(listOf(pager, CompletedOrdersFragment.class)).get(0);
        // The completed row shows the status Canceled next to its id.
        assertTrue(completedRow, completedRow.contains(canceled.getString("order_id")) && completedRow.contains("Canceled"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // 25 orders give a first page of 20 and a second page of 5.
        for (int i = 0; i < 25; i++) {
            createOrder("Parcel " + i, i + " Garden Road", "Lake Street");
        }
        final MyOrdersPagerFragment pager = showOrders();
        await(() -> count(pager, ActiveOrdersFragment.class) == 20);

        RecyclerView list = listOf(pager, ActiveOrdersFragment.class);
        // Scrolling to the last of the 20 rows asks for the next page, which brings the count to
        // 25.
        list.scrollToPosition(19);
        await(() -> count(pager, ActiveOrdersFragment.class) == 25);
    }

    @Test
    public void pullToRefreshWhileTheNextPageLoadsShowsANewOrder() throws Exception {
        // 21 orders leave one beyond the first page, so loadNextPage below has work to do.
        for (int i = 0; i < 21; i++) {
            createOrder("Parcel " + i, i + " Garden Road", "Lake Street");
        }
        final MyOrdersPagerFragment pager = showOrders();
        await(() -> count(pager, ActiveOrdersFragment.class) == 20 && !busy());

        // This order is created after the first page was shown, so only the refresh can put it at
        // the top.
        createOrder("Cake", "5 Mill Road", "6 Bay Street");
        // The next page is requested and then a refresh is started by hand while that request may
        // still run; the swipe is set to refreshing as a pull would set it.
        OrdersList.getInstance(OrderListType.ACTIVE).loadNextPage();
        OrdersListFragment active = tab(pager, ActiveOrdersFragment.class);
        SwipeRefreshLayout swipe = first(active.getView(), SwipeRefreshLayout.class);
        swipe.setRefreshing(true);
        active.onRefresh();
        await(() -> !busy());
        assertFalse(swipe.isRefreshing());
        List<String> rows = rowTexts(listOf(pager, ActiveOrdersFragment.class));
        // Afterwards the list holds 20 rows, the size of one page, with the new order first, and
        // the spinner is off: the refresh wins over the page that was loading.
        assertEquals(20, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("5 Mill Road"));
    }

    @Test
    public void theOrdersTabShownAgainAfterTheStatisticsTab() throws Exception {
        createOrder("Flowers", "1 Garden Road", "2 Lake Street");
        MainActivity activity = mainActivityOnTab(1);
        // The activity opens on the statistics tab and then moves to the orders tab, so the pager
        // is made at that point and must still load its list.
        first(activity.getWindow().getDecorView(), AHBottomNavigation.class).setCurrentItem(0);
        idle();
        final MyOrdersPagerFragment pager = (MyOrdersPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> count(pager, ActiveOrdersFragment.class) == 1);
    }

    @Test
    public void aReloadChangesTheShownListOnlyWhenTheMainThreadRunsTheAnswer() throws Exception {
        createOrder("Flowers", "1 Garden Road", "2 Lake Street");
        final MyOrdersPagerFragment pager = showOrders();
        await(() -> count(pager, ActiveOrdersFragment.class) == 1 && !busy());

        createOrder("Cake", "5 Mill Road", "6 Bay Street");
        // The request runs in the caller, so the answer is in before update returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        OrdersList.getInstance(OrderListType.ACTIVE).update(true);
        // The answer is already in, yet the shown list keeps one row until idle runs the main
        // looper; after that it shows two.
        assertEquals(1, count(pager, ActiveOrdersFragment.class));
        idle();
        assertEquals(2, count(pager, ActiveOrdersFragment.class));
    }

    @Test
    public void aNewStartReadsBothListsAsLastLoadedFromTheDatabase() throws Exception {
        for (int i = 0; i < 25; i++) {
            createOrder("Parcel " + i, i + " Garden Road", "Lake Street");
        }
        JSONObject canceled = createOrder("Books", "3 Hill Road", "4 Bay Street");
        assertTrue(Api.execute(new Request(Method.CANCEL_ORDER, null, "order_id", canceled.getString("order_id"))).isSuccess());
        loadOrderLists();
        // The second page is loaded too, so the active list last held all 25 orders.
        OrdersList.getInstance(OrderListType.ACTIVE).loadNextPage();
        await(() -> !busy());

        // Clearing the static orderLists makes getInstance build new lists, which must come from
        // the database with the counts loaded before: 25 active across two pages and 1 completed.
        ReflectionHelpers.setStaticField(OrdersList.class, "orderLists", null);
        assertEquals(25, OrdersList.getInstance(OrderListType.ACTIVE).getOrders().size());
        assertEquals(1, OrdersList.getInstance(OrderListType.COMPLETED).getOrders().size());
    }
}
