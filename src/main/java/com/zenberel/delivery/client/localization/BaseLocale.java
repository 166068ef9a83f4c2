/*
 * Static checks of the build's country, as LocaleFactory reads it, against one or more Locale
 * constants.
 */
package com.zenberel.delivery.client.localization;

/**
 * Checks against the current locale.
 */
public abstract class BaseLocale {

    public static boolean is(Locale locale) {
        return LocaleFactory.getInstance().getCurrentLocale() == locale;
    }

    public static boolean not(Locale locale) {
        return !is(locale);
    }

    /**
     * With no arguments the loop never runs and the answer is false.
     */
    public static boolean isAny(Locale... locales) {
        for (Locale locale : locales) {
            if (is(locale)) {
                return true;
            }
        }
        return false;
    }
}
