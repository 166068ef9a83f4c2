/*
 * Static screen that fills the shared text layout with one string resource. Through BaseFragment's
 * hooks it gives BaseActivity a title and a back-arrow navigation icon.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.BaseFragment;

/**
 * Reference information: how ordering a delivery works.
 */
public class ReferenceInformationFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared text_fragment layout is reused, and only its textView gets this screen's
        // text.
        View rootView = inflater.inflate(R.layout.text_fragment, container, false);
        ((TextView) rootView.findViewById(R.id.textView)).setText(R.string.reference_information_text);
        return rootView;
    }

    @Override
    public String getTitle() {
        // The title comes from the application context, so it resolves even before the fragment is
        // attached.
        return getAppContext().getString(R.string.reference_information_title);
    }

    @Override
    public Integer getNavigationIcon() {
        // The back arrow takes the place of the activity's own navigation icon while this screen
        // is shown.
        return R.drawable.ic_arrow_back;
    }
}
