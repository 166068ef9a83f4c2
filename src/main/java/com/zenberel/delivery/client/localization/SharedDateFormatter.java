/*
 * Formats a Joda DateTime either as a clock time or as a day named relative to today, using fixed
 * English patterns whatever the device language.
 */
package com.zenberel.delivery.client.localization;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Date formats shared by the screens. TIME: "14:05"; DAY_SMART: "today", "tomorrow", "yesterday",
 * else "5 March". A null date gives an empty string.
 */
public enum SharedDateFormatter {
    TIME,
    DAY_SMART;

    public String format(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        if (this == TIME) {
            return DateTimeFormat.forPattern("HH:mm").withLocale(java.util.Locale.ENGLISH).print(dateTime);
        }
        // Compares calendar dates, not elapsed hours: a time at 00:10 tomorrow, asked at 23:50
        // today, gives 1 and so "tomorrow".
        switch (Days.daysBetween(LocalDate.now(), dateTime.toLocalDate()).getDays()) {
            case 0:
                return DostavistaClientApplication.getAppContext().getString(R.string.today);
            case 1:
                return DostavistaClientApplication.getAppContext().getString(R.string.tomorrow);
            case -1:
                return DostavistaClientApplication.getAppContext().getString(R.string.yesterday);
            default:
                // Anything two or more days away in either direction lands here, as "5 March",
                // with no year shown.
                return DateTimeFormat.forPattern("d MMMM").withLocale(java.util.Locale.ENGLISH).print(dateTime);
        }
    }
}
