/*
 * Robolectric tests of the profile screens against the test server. Each test signs in, opens a
 * profile page either from the main activity's profile tab or directly with a fragment-type extra,
 * edits fields, then pauses the activity. It then waits until the current user shows the saved
 * values. user() asks the authorization manager afresh on each call, so the awaits see a user
 * object replaced or updated in the background. Pausing is the step the tests use to make the page
 * save.
 */
package com.zenberel.delivery.client.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.User;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.client.ui.utils.CheckBoxWithHint;
import com.zenberel.delivery.client.ui.utils.pickers.DatePicker;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    private static User user() {
        return AuthorizationManager.getInstance().getCurrentUser();
    }

    /**
     * Only the fragment type goes into the intent, as its enum ordinal, which skips the tab
     * navigation.
     */
    private static ActivityController<ProfileActivity> open(ProfileActivity.ProfileFragmentType type) {
        Intent intent = new Intent().putExtra(ProfileActivity.PROFILE_FRAGMENT_TYPE, type.ordinal());
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup();
    }

    @Test
    public void personalDataChangedFromTheProfileTabReachesTheServer() throws Exception {
        signIn();
        // Tab 2 is the one that holds the personal-data and exit buttons.
        MainActivity main = mainActivityOnTab(2);
        click(main.findViewById(R.id.container), R.id.personalDataButton);
        // The button starts ProfileActivity through an intent, which the test then builds itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.nameEditText)).setText("Wang");
        ((EditText) controller.get().findViewById(R.id.emailEditText)).setText("wang@example.com");
        controller.pause();
        // Both fields are awaited because the user is only updated after the server answers.
        await(() -> "Wang".equals(user().getName()) && user().getEmail().contains("@"));
        assertEquals("wang@example.com", user().getEmail());
    }

    @Test
    public void passportDataWithDatesReachesTheServer() throws Exception {
        signIn();
        ActivityController<ProfileActivity> controller = open(ProfileActivity.ProfileFragmentType.PASSPORT_DATA);
        ((EditText) controller.get().findViewById(R.id.passportNumberEditText)).setText("E1234567");
        ((DatePicker) controller.get().findViewById(R.id.birthDatePicker)).onDateSet(null, 1990, 4, 17);
        controller.pause();
        // The user is read in the background: wait for its last field too.
        await(() -> "E1234567".equals(user().getPassportNumber()) && user().getBirthDate() != null);
        assertEquals(new LocalDate(1990, 5, 17), user().getBirthDate());
    }

    @Test
    public void orderSettingsGoToTheServerAndPreferences() throws Exception {
        signIn();
        // The server's profile says is_email_dnd false: mails are allowed.
        assertTrue(user().isEmailNotificationsEnabled());
        ActivityController<ProfileActivity> controller = open(ProfileActivity.ProfileFragmentType.ORDERS_SETTINGS);
        ((CheckBoxWithHint) controller.get().findViewById(R.id.newsByEmailCheckBox)).setChecked(true);
        ((CheckBoxWithHint) controller.get().findViewById(R.id.notificationsByEmailCheckBox)).setChecked(false);
        ((EditText) controller.get().findViewById(R.id.commentToCourier)).setText("Ring twice");
        controller.pause();
        // Waiting on the news flag, then checking the notifications flag, covers both checkboxes
        // in one round trip.
        await(() -> user().isEmailNewsEnabled());
        assertFalse(user().isEmailNotificationsEnabled());
        // The courier comment is kept in local shared preferences rather than on the user.
        assertEquals("Ring twice", controller.get().getSharedPreferences(OrdersSettingsFragment.ORDER_SETTINGS, Context.MODE_PRIVATE)
                .getString(OrdersSettingsFragment.COMMENT_FOR_COURIER_PREF, null));
    }

    @Test
    public void logOutFromTheProfileTab() throws Exception {
        signIn();
        MainActivity main = mainActivityOnTab(2);
        click(main.findViewById(R.id.container), R.id.exitButton);
        // The dialog's positive button is found again through its root view and clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).getRootView(), R.id.positiveButton);
        // Logging out clears the current user, and the tab must switch to the not-authorized
        // fragment.
        await(() -> user() == null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotAuthorizedFragment);
        // The stored session is gone too, so the next start does not take it up again.
        assertNull(AuthorizationManager.getInstance().getSession());
    }
}
