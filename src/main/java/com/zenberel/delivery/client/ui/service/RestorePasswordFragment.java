/*
 * Shows the restore_password_text resource in the shared text_fragment layout, with its own title
 * and a back-arrow navigation icon.
 */
package com.zenberel.delivery.client.ui.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.BaseFragment;

/**
 * How to get back into the account: signing in needs only the phone and an SMS code.
 */
public class RestorePasswordFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as AboutFragment, so text_fragment must keep a view with the
        // textView id.
        View rootView = inflater.inflate(R.layout.text_fragment, container, false);
        ((TextView) rootView.findViewById(R.id.textView)).setText(R.string.restore_password_text);
        return rootView;
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.restore_password_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
