/*
 * Robolectric tests that run the code sign-in through LoginActivity against the ServerTest server.
 * enterPhone types PHONE and taps next, then returns once the server holds a code and the code
 * field is shown; other tests repeat those steps by hand where they need a different start. The
 * tests cover a wrong code followed by the right one, the resend countdown, a captcha reached
 * after three direct SEND_CODE requests, a retry after the server is stopped and started again on
 * the same port, and the wait dialog surviving recreation. Two tests open dialogs that host a
 * BaseFragment by its class, and the last signs in while a destroyed MainActivity still exists.
 */
package com.zenberel.delivery.client.ui.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.client.ui.authorization.codeauth.LoginActivity;
import com.zenberel.delivery.client.ui.authorization.codeauth.PhoneFragment;
import com.zenberel.delivery.client.ui.captcha.CaptchaActivity;
import com.zenberel.delivery.server.DeliveryServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    private LoginActivity enterPhone() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        View root = activity.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.phoneEditText)).setText(PHONE);
        click(root, R.id.nextButton);
        // Both conditions are needed because the server may hold the code before the screen has
        // switched to code entry.
        await(() -> server.getCode(PHONE) != null && activity.findViewById(R.id.codeEditText) != null);
        return activity;
    }

    @Test
    public void wrongCodeThenRightCodeSignsIn() throws Exception {
        LoginActivity activity = enterPhone();
        String code = server.getCode(PHONE);
        EditText codeEditText = activity.findViewById(R.id.codeEditText);
        // The typed code always differs from the real one: 1111 when the real one is 0000,
        // otherwise 0000. No button is pressed, because the code is sent from the text change
        // alone.
        codeEditText.setText(code.equals("0000") ? "1111" : "0000");
        TextView error = activity.findViewById(R.id.errorEditText);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_login), error.getText().toString());
        // A rejected code clears the field, so the right code typed next starts from empty.
        assertEquals("", codeEditText.getText().toString());

        codeEditText.setText(code);
        // The activity finishes on success; the user's phone is awaited on its own because it can
        // be set after that.
        await(() -> activity.isFinishing());
        await(() -> PHONE.equals(AuthorizationManager.getInstance().getCurrentUser().getPhone()));
    }

    @Test
    public void codeNotReceivedCountsDownThenSendsAgain() throws Exception {
        LoginActivity activity = enterPhone();
        String firstCode = server.getCode(PHONE);
        click(activity.findViewById(R.id.codeNotReceivedButton).getRootView(), R.id.codeNotReceivedButton);
        // The countdown dialog is found by the tag dialog, the same tag the other dialog tests
        // look up.
        TextView message = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.messageTextView);
        Button resend = (Button) message.getRootView().findViewById(R.id.resendButton);
        // Either 29 or 30 seconds is accepted because a tick may already have passed when the text
        // is read; the actual text is the failure message.
        assertTrue(message.getText().toString(), message.getText().toString().matches(".*in (29|30) s.*"));
        assertFalse(resend.isEnabled());

        // Idling the main looper by 31 seconds runs the countdown past zero, which enables the
        // resend button.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        resend.performClick();
        // A resend gives the server a new code, so the test waits until it differs from the first.
        await(() -> !firstCode.equals(server.getCode(PHONE)));
    }

    @Test
    public void captchaAfterTooManyCodes() throws Exception {
        // Three SEND_CODE requests go straight through Api before the screen opens, so the
        // screen's own request is one too many and leads to CaptchaActivity.
        for (int i = 0; i < 3; i++) {
            Api.execute(new Request(Method.SEND_CODE, null, "phone", PHONE));
        }
        String lastCode = server.getCode(PHONE);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(PHONE);
        click(login.findViewById(R.id.container), R.id.nextButton);
        // peek leaves the started intent in place for getNextStartedActivity below.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        // CaptchaActivity is built from the intent LoginActivity started, so it receives the same
        // extras.
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) ((ViewGroup) captcha.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The user answers the page's question; the page then leads elsewhere.
        String url = shadowOf(webView).getLastLoadedUrl();
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The number is taken from the page text How much is N, and twice that number is posted;
        // for N of 7 the body is answer=14.
        int number = Integer.parseInt(page.replaceAll("(?s).*How much is (\\d+) .*", "$1"));
        HttpURLConnection answer = (HttpURLConnection) new URL(url).openConnection();
        answer.setDoOutput(true);
        answer.getOutputStream().write(("answer=" + 2 * number).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, answer.getResponseCode());
        // answer.getURL gives the URL after any redirect that HttpURLConnection followed; handing
        // it to the WebView client's onPageFinished makes the captcha screen finish.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, answer.getURL().toString());
        assertTrue(captcha.isFinishing());

        await(() -> !lastCode.equals(server.getCode(PHONE)));
        // The phone is still in its field, so next is tapped again and the new code is typed.
        click(login.findViewById(R.id.container), R.id.nextButton);
        ((EditText) login.findViewById(R.id.codeEditText)).setText(server.getCode(PHONE));
        await(() -> login.isFinishing());
    }

    @Test
    public void aFailedCodeRequestIsMadeAgainForTheSamePhone() throws Exception {
        // The port is kept so the restarted server answers at the same address the app already
        // uses.
        int port = server.getPort();
        server.stop();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(PHONE);
        click(login.findViewById(R.id.container), R.id.nextButton);
        // With the server stopped, the request fails and the screen stays on PhoneFragment, ready
        // for next to be tapped again.
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneFragment);
        // The server field is replaced, so later calls in this test reach the new instance.
        server = DeliveryServer.start(port);
        click(login.findViewById(R.id.container), R.id.nextButton);
        await(() -> server.getCode(PHONE) != null);
    }

    @Test
    public void theWaitDialogKeepsOneFragmentWhenTheScreenIsRecreated() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.phoneEditText)).setText(PHONE);
        click(controller.get().findViewById(R.id.container), R.id.nextButton);
        await(() -> controller.get().findViewById(R.id.codeNotReceivedButton) != null);
        click(controller.get().findViewById(R.id.container), R.id.codeNotReceivedButton);
        // recreate destroys and rebuilds the activity from its saved state; the restored dialog
        // must hold exactly one child fragment, not a restored one plus a new one.
        controller.recreate();
        idle();
        Fragment dialog = controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(1, dialog.getChildFragmentManager().getFragments().size());
    }

    /** A screen that a dialog shows: a static nested class. */
    public static class Nested extends BaseFragment {
    }

    /** A screen without a public constructor, that a dialog can't make. */
    static class Hidden extends BaseFragment {
    }

    @Test
    public void aDialogShowsANestedClassScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The dialog makes its own instance of the passed fragment's class, so that class needs a
        // public constructor.
        login.openNewDialog(new Nested());
        idle();
        Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("dialog");
        // The screen sits in the dialog's child manager at fragment_container.
        assertTrue(dialog.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof Nested);
    }

    @Test
    public void aDialogThatCannotMakeItsScreenCloses() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.openNewDialog(new Hidden());
        idle();
        // When the class can't be made, the dialog is removed, so no fragment with the tag dialog
        // remains.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void signInWithAClosedMainScreenNotYetCollected() throws Exception {
        // The MainActivity goes through its whole lifecycle to destroy before signIn; the test
        // passes if signIn does not throw and the activity stays destroyed.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        signIn();
        assertTrue(closed.isDestroyed());
    }
}
