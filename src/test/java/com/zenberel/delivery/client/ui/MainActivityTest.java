/*
 * Robolectric tests that drive MainActivity against the test server that ServerTest holds in its
 * server field, using the shared helpers mainActivityOnTab, signIn, idle, await and busy. tabs
 * walks the bottom navigation and records which fragment each tab puts into the container, so one
 * test can compare that list before and after signIn on the same activity. The update tests set a
 * minimum app version on the server, load ServerSettings and then read the latest dialog. One of
 * them clears the ServerSettings singleton by reflection, so that starting the activity has to
 * fetch the settings itself. Other tests click buttons looked up by field name, count fragment
 * creations after repeated pause and resume, and check the device token the server receives.
 */
package com.zenberel.delivery.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.ui.info.InfoFragment;
import com.zenberel.delivery.client.ui.orders.create.NewOrderActivity;
import com.zenberel.delivery.client.ui.orders.list.EmptyOrdersAuthorizeFragment;
import com.zenberel.delivery.client.ui.orders.list.MyOrdersPagerFragment;
import com.zenberel.delivery.client.ui.profile.NotAuthorizedFragment;
import com.zenberel.delivery.client.ui.profile.ProfileFragment;
import com.zenberel.delivery.client.ui.statistics.EmptyStatisticsAuthorizeFragment;
import com.zenberel.delivery.client.ui.statistics.StatisticsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's own jobs: its tabs, the update prompt, its buttons and the push token. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    /** The fragment each tab shows, tab by tab. */
    private static List<Class<?>> tabs(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (int i = 0; i < main.bottomNavigation.getItemsCount(); i++) {
            // Selecting an item swaps the container's fragment, and idle runs that change before
            // findFragmentById reads it; when this loop ends the navigation stays on the last
            // item.
            main.bottomNavigation.setCurrentItem(i);
            idle();
            // getClass is called at once, so an empty container fails here with a
            // NullPointerException instead of adding null to the list.
            shown.add(main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        return shown;
    }

    /**
     * The view is read from a MainActivity field by its name through reflection, so renaming that
     * field breaks every test that passes the name; idle runs whatever the click queued.
     */
    private static void clickButton(MainActivity main, String field) {
        ((View) ReflectionHelpers.getField(main, field)).performClick();
        idle();
    }

    private static String dialogText(int id) {
        // A view the dialog lacks gives an empty string rather than null, so await conditions can
        // call equals on the result directly.
        TextView view = ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static void loadSettings() throws Exception {
        // update(true) forces a fetch even if settings are already held; waiting until busy
        // reports false means the next activity start sees the loaded minimum version.
        ServerSettings.getInstance().update(true);
        await(() -> !busy());
    }

    @Test
    public void fourTabsShowPlaceholdersUntilSignedIn() throws Exception {
        MainActivity main = mainActivityOnTab(0);
        // Before signIn the first three tabs hold sign-in placeholders; the info tab is the same
        // in both lists.
        assertEquals(Arrays.asList(EmptyOrdersAuthorizeFragment.class, EmptyStatisticsAuthorizeFragment.class,
                NotAuthorizedFragment.class, InfoFragment.class), tabs(main));
        // The same activity instance is walked again after signIn, so the tabs must change their
        // fragments without the activity being started again.
        signIn();
        assertEquals(Arrays.asList(MyOrdersPagerFragment.class, StatisticsFragment.class,
                ProfileFragment.class, InfoFragment.class), tabs(main));
    }

    @Test
    public void updatePromptWhenTheServersMinimumVersionIsAboveTheApps() throws Exception {
        // With 871 the prompt appears and with 870 it does not; the test depends on both values.
        server.setAppMinVersion(871);
        loadSettings();
        MainActivity main = mainActivityOnTab(0);
        assertEquals(main.getString(R.string.update_available_title), dialogText(R.id.titleView));
        // The positive button opens the store page for the package through a market URI, which the
        // application's shadow records as the next started activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.zenberel.delivery.client", store.getDataString());

        server.setAppMinVersion(870);
        loadSettings();
        // The latest dialog is kept before the new start, so assertSame proves that starting the
        // activity showed no further dialog once the minimum was lowered.
        Dialog prompt = ShadowDialog.getLatestDialog();
        mainActivityOnTab(0);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStartRefreshesTheSettingsSoTheNextStartPromptsARaisedMinimum() throws Exception {
        loadSettings();
        server.setAppMinVersion(871);
        // Clearing the singleton drops the settings loaded above, which held no raised minimum, so
        // only the refresh made by the first start can bring in 871.
        ReflectionHelpers.setStaticField(ServerSettings.class, "instance", null);
        mainActivityOnTab(0);
        await(() -> !busy());
        // The assertion is made on the second start, after the first start's work has settled.
        MainActivity main = mainActivityOnTab(0);
        assertEquals(main.getString(R.string.update_available_title), dialogText(R.id.titleView));
    }

    @Test
    public void newOrderButtonStartsTheWizardOnlyWithInternet() {
        MainActivity main = mainActivityOnTab(0);
        clickButton(main, "newOrderButton");
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(NewOrderActivity.class.getName(), wizard.getComponent().getClassName());
        // With -1 as the default, a missing extra fails the comparison with the CLIENT ordinal.
        assertEquals(OrderType.CLIENT.ordinal(), wizard.getIntExtra("ARGUMENT_ORDER_TYPE", -1));

        // A null active network means no connection, so the second click must show the no-internet
        // message and start nothing.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickButton(main, "newOrderButton");
        assertEquals(main.getString(R.string.no_internet_create_order), dialogText(R.id.messageView));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void requestCallFromTheProfileTab() throws Exception {
        signIn();
        MainActivity main = mainActivityOnTab(2);
        clickButton(main, "requestCallButton");
        assertEquals(main.getString(R.string.request_call_dialog_title), dialogText(R.id.titleView));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The request goes to the server before the confirmation shows, so the text is awaited on
        // whichever dialog is latest.
        await(() -> dialogText(R.id.messageView).equals(main.getString(R.string.api_call_requested)));
        assertEquals(PHONE, server.getCallRequests().get(0).getString("phone"));
    }

    @Test
    public void aMainScreenResumedAgainIsRebuiltOnceOnSignIn() throws Exception {
        MainActivity main = mainActivityOnTab(0);
        // Two pause and resume rounds before sign in mean that a rebuild hooked to each resume
        // would create more than one fragment on signIn.
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        }
        // A one-element array holds the count so the anonymous callback can change it.
        int[] built = {0};
        // Callbacks are registered after the resumes so that only creations caused by signIn are
        // counted; false leaves out fragments of child managers.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                built[0]++;
            }
        }, false);
        signIn();
        assertEquals(1, built[0]);
    }

    @Test
    public void pushTokenReachesTheServerAfterSignIn() throws Exception {
        mainActivityOnTab(0);
        signIn();
        // The token reaches the server some time after signIn, so the map is awaited until it is
        // no longer empty; only its first entry is compared.
        await(() -> !server.getDeviceTokens().isEmpty());
        assertEquals(GCMUtils.getRegistrationId(), server.getDeviceTokens().values().iterator().next().getString("device_token"));
    }
}
