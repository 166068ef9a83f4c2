/*
 * Checks the CH locale this build is made for: locale tests, weight unit and month names,
 * mobile-number validation and its text forms, dialing through ACTION_DIAL, and the TIME and
 * DAY_SMART date formats.
 */
package com.zenberel.delivery.client.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {
    private final PhoneNumberUtils phones = LocaleFactory.getInstance().getPhoneNumberUtils();

    @Test
    public void thisBuildIsChinese() {
        assertTrue(BaseLocale.is(Locale.CH));
        assertTrue(BaseLocale.not(Locale.UK));
        // isAny holds when the current locale is any one of those listed.
        assertTrue(BaseLocale.isAny(Locale.RU, Locale.CH));
        assertEquals("kg", LocaleFactory.getInstance().getWeightUnit().getSuffix());
        // The list is zero-based, so index 11 is the twelfth month.
        assertEquals("December", LocaleFactory.getInstance().getMonthsNominativeNames().get(11));
    }

    @Test
    public void phoneFormsWithChineseRules() {
        assertTrue(phones.isValidNumber("138 1234 5678"));
        assertTrue(phones.isValidNumber("(138) 1234-5678"));
        // These cases accept 11 digits starting with 1, whatever spaces, brackets or dashes
        // surround them, and reject a leading 2 or ten digits.
        assertFalse(phones.isValidNumber("238 1234 5678"));
        assertFalse(phones.isValidNumber("1381234567"));
        assertFalse(phones.isValidNumber(null));
        assertEquals("13812345678", phones.toNormalizedForm("138 1234-5678"));
        assertEquals("13812345678", phones.toServerForm("(138) 1234 5678"));
        // The local form also strips the +86 country code.
        assertEquals("13812345678", phones.toLocalForm("+86 138 1234 5678"));
        assertEquals("138 1234 5678", phones.toDecoratedForm("13812345678"));
        // Eleven digits are split 3-4-4; shorter text is returned unchanged and null becomes an
        // empty string.
        assertEquals("123", phones.toDecoratedForm("123"));
        assertEquals("", phones.toDecoratedForm(null));
    }

    @Test
    public void callOpensTheDialer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null number starts nothing and returns false; a valid one opens the dialer with the
        // digits only.
        assertFalse(phones.call(activity, null));
        assertTrue(phones.call(activity, "138 1234 5678"));
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("13812345678", intent.getData().getSchemeSpecificPart());
    }

    @Test
    public void datesAreSmart() {
        DateTime time = DateTime.now().withTime(9, 5, 0, 0);
        assertEquals("09:05", SharedDateFormatter.TIME.format(time));
        assertEquals("today", SharedDateFormatter.DAY_SMART.format(time));
        assertEquals("tomorrow", SharedDateFormatter.DAY_SMART.format(time.plusDays(1)));
        // Away from today and tomorrow, DAY_SMART gives day and month name without a year.
        assertEquals("5 March", SharedDateFormatter.DAY_SMART.format(new DateTime(2001, 3, 5, 0, 0)));
        assertEquals("", SharedDateFormatter.TIME.format(null));
    }
}
