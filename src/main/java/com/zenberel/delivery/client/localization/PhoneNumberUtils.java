package com.zenberel.delivery.client.localization;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone number forms. Normalized and server form: the digits with the country prefix
 * ("8613812345678"); local form: the national number after the local prefix ("13812345678");
 * decorated form: "+86 138 1234 5678". Null gives an empty string.
 */
public class PhoneNumberUtils {
    private static final String DEFAULT_REQUIRED_PREFIX = "86";
    private static final String DEFAULT_LOCAL_PREFIX = "";
    private static final int DEFAULT_FULL_LENGTH = 13;

    private String getRequiredPrefix() {
        return DEFAULT_REQUIRED_PREFIX;
    }

    private String getLocalPrefix() {
        return DEFAULT_LOCAL_PREFIX;
    }

    private int getFullLength() {
        return DEFAULT_FULL_LENGTH;
    }

    public boolean isValidNumber(String phone) {
        String normalized = toNormalizedForm(phone);
        return normalized.length() == getFullLength() && normalized.startsWith(getRequiredPrefix());
    }

    /**
     * Keeps the digits; a national number, with or without the local prefix, gets the country
     * prefix.
     */
    public String toNormalizedForm(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        String localPrefix = getLocalPrefix();
        int nationalLength = getFullLength() - getRequiredPrefix().length();
        if (digits.length() == nationalLength + localPrefix.length() && digits.startsWith(localPrefix)) {
            return getRequiredPrefix() + digits.substring(localPrefix.length());
        }
        return digits;
    }

    public String toServerForm(String phone) {
        return toNormalizedForm(phone);
    }

    public String toLocalForm(String phone) {
        if (!isValidNumber(phone)) {
            return toNormalizedForm(phone);
        }
        return getLocalPrefix() + toNormalizedForm(phone).substring(getRequiredPrefix().length());
    }

    public String toDecoratedForm(String phone) {
        if (!isValidNumber(phone)) {
            return phone == null ? "" : phone;
        }
        String national = toNormalizedForm(phone).substring(getRequiredPrefix().length());
        int end = national.length() - 4;
        return "+" + getRequiredPrefix() + " " + national.substring(0, end - 4) + " "
                + national.substring(end - 4, end) + " " + national.substring(end);
    }

    /**
     * Opens the dialer with the number; false when there is no number or nothing can dial.
     */
    public boolean call(Activity activity, CharSequence phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return false;
        }
        String number = isValidNumber(phone.toString()) ? "+" + toNormalizedForm(phone.toString()) : phone.toString();
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
