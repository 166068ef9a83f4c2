/*
 * Inflates the shared text_fragment layout and fills its text view with the about_text format,
 * given the app name and the installed version name. The navigation icon is a back arrow.
 */
package com.zenberel.delivery.client.ui.service;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.BaseFragment;

/**
 * About the app: its name and version.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_fragment, container, false);
        // Stays empty if the lookup fails, so the format still gets a value for its version
        // argument.
        String version = "";
        try {
            // Flag 0 asks only for the basic package info; versionName is read from the installed
            // package.
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The own package is always found.
        }
        ((TextView) rootView.findViewById(R.id.textView)).setText(getString(R.string.about_text, getString(R.string.app_name), version));
        return rootView;
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.about_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
