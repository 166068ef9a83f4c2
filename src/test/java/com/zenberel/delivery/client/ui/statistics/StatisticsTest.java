/*
 * Checks the signed-in user's statistics: the order count after new orders, the labels and count
 * on the statistics tab of MainActivity, that a tab layout the user has left keeps its tabs
 * through a later update, and that statistics are stored again after a local logout and a new
 * sign-in.
 */
package com.zenberel.delivery.client.ui.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.Statistics;
import com.zenberel.delivery.client.ui.MainActivity;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends ServerTest {

    @Test
    public void totalAndMonthTabsShowTheUsersOrders() throws Exception {
        signIn();
        Statistics statistics = AuthorizationManager.getInstance().getStatistics();
        // Lets the refresh started by signing in end first, so the count of 2 has to come through
        // the updateUser call made after both orders.
        await(() -> !statistics.isUpdateInProgress());
        createOrder();
        createOrder();
        AuthorizationManager.getInstance().updateUser();
        // Item 0 of getAllItems is read as the total, which must reach 2.
        await(() -> !statistics.isEmpty() && statistics.getAllItems().get(0).getCount() == 2);

        MainActivity main = mainActivityOnTab(1);
        TabLayout tabs = (TabLayout) ((android.view.ViewGroup) main.findViewById(R.id.tabContainer)).getChildAt(0);
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.total), tabs.getTabAt(0).getText().toString());
        LocalDate today = LocalDate.now();
        // The second space-separated word of the month tab's label must be the current year, so a
        // month part of two words before the year would break this check.
        assertEquals(String.valueOf(today.getYear()), tabs.getTabAt(1).getText().toString().split(" ")[1]);
        assertEquals("2", ((TextView) main.findViewById(R.id.ordersCountTextView)).getText().toString());
    }

    @Test
    public void aLeftStatisticsTabIsNotToldOfLaterUpdates() throws Exception {
        signIn();
        await(() -> !busy());
        createOrder();
        AuthorizationManager.getInstance().updateUser();
        await(() -> !busy() && !AuthorizationManager.getInstance().getStatistics().isEmpty());
        MainActivity main = mainActivityOnTab(1);
        TabLayout tabs = (TabLayout) ((android.view.ViewGroup) main.findViewById(R.id.tabContainer)).getChildAt(0);
        TabLayout.Tab total = tabs.getTabAt(0);
        // Bottom item 2 moves away from the statistics tab, which was item 1.
        first(main.getWindow().getDecorView(), AHBottomNavigation.class).setCurrentItem(2);
        idle();
        AuthorizationManager.getInstance().updateUser();
        await(() -> !busy());
        // A rebuilt tab list would hold a new Tab object at position 0, so assertSame fails if the
        // left tab still reacts to the update.
        assertSame(total, tabs.getTabAt(0));
    }

    @Test
    public void statisticsAreStoredAgainAfterLogOutAndSignIn() throws Exception {
        signIn();
        createOrder();
        await(() -> !busy());
        AuthorizationManager.getInstance().logoutLocal();
        signIn();
        await(() -> !busy());
        // Read through the static Statistics.getItem(0), not through the instance held by
        // AuthorizationManager.
        assertEquals(1, Statistics.getItem(0).getAllItems().get(0).getCount());
    }
}
