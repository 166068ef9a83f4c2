package com.zenberel.delivery.client.localization;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenberel.delivery.client.model.ServerSettings;

/**
 * Phone number forms under the rules of the region: a valid number has the full length in digits
 * and starts with the required prefix; a leading local prefix stands for the required one. The
 * normalized, server and local forms are those digits ("13812345678"), the decorated form groups
 * them ("138 1234 5678"). Null gives an empty string. The rules come from the server settings;
 * until they are loaded, China's (mobile numbers: 11 digits starting with 1).
 */
public class PhoneNumberUtils {
    private static final String DEFAULT_REQUIRED_PREFIX = "1";
    private static final String DEFAULT_LOCAL_PREFIX = "";
    private static final int DEFAULT_FULL_LENGTH = 11;

    private String getRequiredPrefix() {
        String prefix = ServerSettings.getInstance().getPhoneNumberRequiredPrefix();
        return prefix != null ? prefix : DEFAULT_REQUIRED_PREFIX;
    }

    private String getLocalPrefix() {
        String prefix = ServerSettings.getInstance().getPhoneNumberLocalPrefix();
        return prefix != null ? prefix : DEFAULT_LOCAL_PREFIX;
    }

    private int getFullLength() {
        int length = ServerSettings.getInstance().getPhoneNumberFullLength();
        return length > 0 ? length : DEFAULT_FULL_LENGTH;
    }

    public boolean isValidNumber(String phone) {
        String normalized = toNormalizedForm(phone);
        return normalized.length() == getFullLength() && normalized.startsWith(getRequiredPrefix());
    }

    public String toNormalizedForm(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        String localPrefix = getLocalPrefix();
        if (!localPrefix.isEmpty() && digits.startsWith(localPrefix) && digits.length() == getFullLength()) {
            return getRequiredPrefix() + digits.substring(localPrefix.length());
        }
        return digits;
    }

    public String toServerForm(String phone) {
        return toNormalizedForm(phone);
    }

    /**
     * A number from the contact book may carry a country code: only its last full-length digits
     * are kept.
     */
    public String toLocalForm(String phone) {
        String normalized = toNormalizedForm(phone);
        if (normalized.length() > getFullLength()) {
            return toNormalizedForm(normalized.substring(normalized.length() - getFullLength()));
        }
        return normalized;
    }

    public String toDecoratedForm(String phone) {
        if (!isValidNumber(phone) || getFullLength() < 9) {
            return phone == null ? "" : phone;
        }
        String digits = toNormalizedForm(phone);
        int end = digits.length();
        return digits.substring(0, end - 8) + " " + digits.substring(end - 8, end - 4) + " " + digits.substring(end - 4);
    }

    /**
     * Opens the dialer with the number; false when there is no number or nothing can dial.
     */
    public boolean call(Activity activity, CharSequence phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", toNormalizedForm(phone.toString()), null)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
