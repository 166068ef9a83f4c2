package com.zenberel.delivery.client.ui.utils;

import android.graphics.Typeface;

/**
 * Typefaces by name. The Roboto faces are the platform's own sans-serif families, so no font file
 * is shipped.
 */
public class FontsManager {
    public static final String ROBOTO_MEDIUM = "sans-serif-medium";
    public static final String ROBOTO_REGULAR = "sans-serif";

    public static Typeface getTypeface(String name) {
        return Typeface.create(name, Typeface.NORMAL);
    }
}
