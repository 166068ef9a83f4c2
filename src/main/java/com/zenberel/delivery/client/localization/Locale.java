package com.zenberel.delivery.client.localization;

/**
 * The countries the app can be built for; the current one is the string resource "locale".
 */
public enum Locale {
    RU, UK, IN, CH, KO, TR, MX
}
