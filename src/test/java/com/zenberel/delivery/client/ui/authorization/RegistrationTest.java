/*
 * Robolectric tests that register a new user from the profile tab of MainActivity through
 * ServiceActivity, against the ServerTest server. fillRegistration keeps both activities in
 * fields, types a name and a spaced phone, asks for a code and waits until the server holds one,
 * then types a matching password pair. Each test then types a code and taps register: the server's
 * code must sign in the named user and leave ProfileFragment on the tab, while a different code
 * must show an error and sign in nobody.
 */
package com.zenberel.delivery.client.ui.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.client.ui.profile.ProfileFragment;
import com.zenberel.delivery.client.ui.service.ServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends ServerTest {

    /**
     * Set by fillRegistration and read by each test after it returns.
     */
    private MainActivity main;
    private ServiceActivity activity;

    /** The registration screen opened from the profile tab, filled in, the code sent to the phone typed with spaces. */
    private View fillRegistration() throws Exception {
        // Tab 2 is the profile tab, which shows the register button while no one is signed in.
        main = mainActivityOnTab(2);
        click(main.findViewById(R.id.container), R.id.registerButton);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), intent.getComponent().getClassName());

        // The intent that the profile tab started is passed to Robolectric, so ServiceActivity
        // gets its extras.
        activity = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        View root = activity.findViewById(R.id.container);
        ((EditText) root.findViewById(R.id.nameEditText)).setText("Li Wei");
        ((EditText) root.findViewById(R.id.phoneEditText)).setText("139 1234 5678");
        // The code is then looked up under PHONE, so the spaced phone typed above must reach the
        // server as that phone.
        click(root, R.id.sendRegistrationCode);
        await(() -> server.getCode(PHONE) != null);
        ((EditText) root.findViewById(R.id.passwordEditText)).setText("tea4two22");
        ((EditText) root.findViewById(R.id.passwordConfirmationEditText)).setText("tea4two22");
        return root;
    }

    @Test
    public void registerFromTheProfileTab() throws Exception {
        View root = fillRegistration();
        ((EditText) root.findViewById(R.id.codeEditText)).setText(server.getCode(PHONE));
        click(root, R.id.registerButton);

        // Both are awaited because the user's name can be filled in after the screen finishes.
        await(() -> activity.isFinishing() && AuthorizationManager.getInstance().getCurrentUser().getName() != null);
        assertEquals("Li Wei", AuthorizationManager.getInstance().getCurrentUser().getName());
        // main switches its container to ProfileFragment after sign in without being started
        // again.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
    }

    @Test
    public void aWrongCodeIsToldAndRegistersNobody() throws Exception {
        View root = fillRegistration();
        ((EditText) root.findViewById(R.id.codeEditText)).setText(server.getCode(PHONE).equals("0000") ? "1111" : "0000");
        // The message that the code was sent comes after the server has the code.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.messageView) != null
                && activity.getString(R.string.api_code_sent).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageView)).getText().toString()));
        // The code-sent dialog is kept so the next await can tell when a newer dialog becomes the
        // latest.
        Dialog codeSent = ShadowDialog.getLatestDialog();
        click(root, R.id.registerButton);

        await(() -> ShadowDialog.getLatestDialog() != codeSent);
        // The server's rejection of the code shows as the invalid value message in that newer
        // dialog.
        assertEquals(activity.getString(R.string.parameter_error_invalid_value),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageView)).getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(AuthorizationManager.getInstance().getCurrentUser());
    }
}
