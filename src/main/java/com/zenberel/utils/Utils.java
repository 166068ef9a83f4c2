/*
 * Small Android helpers: a connectivity check, showing and hiding the soft keyboard for a view,
 * and building the agreement text from string resources with its terms part underlined.
 */
package com.zenberel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;

public class Utils {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service counts the same as no active network: both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showKeyboard(View view) {
        // Focus comes first so the keyboard shown next has this view as its input target.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token is what identifies the keyboard to hide; flags 0 asks for no
        // special hide behaviour.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * "By pressing “label” you accept the terms and conditions", the terms underlined.
     */
    public static CharSequence formatAgreementString(String buttonLabel) {
        Context context = DostavistaClientApplication.getAppContext();
        String terms = context.getString(R.string.agreement_terms);
        SpannableString result = new SpannableString(context.getString(R.string.agreement, buttonLabel, terms));
        // lastIndexOf picks the last match, so if the label itself contains the terms text, the
        // later occurrence is underlined; with terms "terms and conditions" the span covers those
        // 20 characters at the end.
        int start = result.toString().lastIndexOf(terms);
        result.setSpan(new UnderlineSpan(), start, start + terms.length(), 0);
        return result;
    }
}
