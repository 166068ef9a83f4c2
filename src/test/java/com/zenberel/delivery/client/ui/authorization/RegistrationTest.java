package com.zenberel.delivery.client.ui.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends ServerTest {

    @Test
    public void registerFromTheProfileTab() throws Exception {
        MainActivity main = mainActivityOnTab(2);
        click(main.findViewById(R.id.container), R.id.registerButton);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), intent.getComponent().getClassName());

        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        View root = activity.findViewById(R.id.container);
        ((EditText) root.findViewById(R.id.nameEditText)).setText("Li Wei");
        ((EditText) root.findViewById(R.id.phoneEditText)).setText(PHONE);
        click(root, R.id.sendRegistrationCode);
        await(() -> server.getCode(PHONE) != null);
        ((EditText) root.findViewById(R.id.codeEditText)).setText(server.getCode(PHONE));
        ((EditText) root.findViewById(R.id.passwordEditText)).setText("tea4two22");
        ((EditText) root.findViewById(R.id.passwordConfirmationEditText)).setText("tea4two22");
        click(root, R.id.registerButton);

        await(() -> activity.isFinishing() && AuthorizationManager.getInstance().getCurrentUser().getName() != null);
        assertEquals("Li Wei", AuthorizationManager.getInstance().getCurrentUser().getName());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
    }
}
