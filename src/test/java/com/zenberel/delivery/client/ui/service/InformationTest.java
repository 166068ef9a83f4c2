/*
 * Robolectric test of the information tab: each button there starts an activity, which the test
 * builds from the started intent and checks for its text, version line or loaded page.
 */
package com.zenberel.delivery.client.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationTest extends ServerTest {

    /** Taps the button on the info tab and starts the activity it asks for. */
    private static BaseActivity open(MainActivity main, int button) {
        click(main.findViewById(R.id.container), button);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            // The activity class is taken from the started intent by name. A name that cannot be
            // loaded fails the test with an AssertionError.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Cast to BaseActivity so the test can read the toolbar.
        return (BaseActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void referenceInformationAboutAndTerms() {
        // Tab 3 is the one holding the information, about and terms buttons.
        MainActivity main = mainActivityOnTab(3);

        BaseActivity reference = open(main, R.id.informationButton);
        assertEquals(reference.getString(R.string.reference_information_text),
                ((TextView) reference.findViewById(R.id.textView)).getText().toString());

        BaseActivity about = open(main, R.id.aboutButton);
        assertTrue(((TextView) about.findViewById(R.id.textView)).getText().toString().contains("version 8.7.0"));

        BaseActivity terms = open(main, R.id.termsAndConditionsButton);
        WebView webView = terms.findViewById(R.id.webview);
        // The terms screen loads the path given by the current locale's factory and takes its
        // title from the terms string.
        assertEquals(LocaleFactory.getInstance().getServiceRulesPath(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.terms_and_conditions), terms.getToolbar().getTitle().toString());
    }
}
