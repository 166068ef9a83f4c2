/*
 * Holds the build's country and the values that follow from it. The first getInstance reads the
 * string resource "locale" through the application context and turns it into a constant with
 * Locale.valueOf. That resource must therefore match a constant name exactly, case included, or
 * valueOf throws IllegalArgumentException. The instance, with its country and its single
 * PhoneNumberUtils, then lasts for the whole process. The other getters return fixed values or
 * read further resources on each call.
 */
package com.zenberel.delivery.client.localization;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.List;

/**
 * Values that depend on the country the app is built for. The country is the string resource
 * "locale", naming a Locale constant; pages opened in the web view ship in the assets.
 */
public class LocaleFactory {
    private static LocaleFactory instance;

    private final Locale currentLocale;
    private final PhoneNumberUtils phoneNumberUtils = new PhoneNumberUtils();

    private LocaleFactory(Locale currentLocale) {
        this.currentLocale = currentLocale;
    }

    public static synchronized LocaleFactory getInstance() {
        if (instance == null) {
            // The application context must already be available here, since the first call reads
            // the resource through it.
            instance = new LocaleFactory(Locale.valueOf(
                    DostavistaClientApplication.getAppContext().getString(R.string.locale)));
        }
        return instance;
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public PhoneNumberUtils getPhoneNumberUtils() {
        return phoneNumberUtils;
    }

    public int getMaxInsuranceValue() {
        return 50000;
    }

    /**
     * Twelve month names, January first.
     */
    public List<String> getMonthsNominativeNames() {
        // getMonths returns thirteen entries, the last for calendars with a thirteenth month, so
        // subList keeps only the first twelve.
        return Arrays.asList(DateFormatSymbols.getInstance(java.util.Locale.ENGLISH).getMonths()).subList(0, 12);
    }

    public String getRefundUrl() {
        return "file:///android_asset/refund.html";
    }

    public String getServiceRulesPath() {
        return "file:///android_asset/rules.html";
    }

    public String getServiceUrl() {
        return DostavistaClientApplication.getAppContext().getString(R.string.service_url);
    }

    public String getCityWaitingListEmail() {
        return DostavistaClientApplication.getAppContext().getString(R.string.city_waiting_list_email);
    }

    public WeightUnit getWeightUnit() {
        // Only UK gets pounds; every other constant gets kilograms.
        return currentLocale == Locale.UK ? WeightUnit.LB : WeightUnit.KG;
    }

    public boolean isBottomNavigationSwipeEnabled() {
        return true;
    }
}
