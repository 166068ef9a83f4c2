/*
 * Builds the signed-out screen from the authorize_fragment layout. Subclasses change it only
 * through the two hooks getMessage and isRegistrationShown, which onCreateView reads once while
 * building the view. The sign-in button always starts LoginActivity, while the register button is
 * wired only when the hook allows it.
 */
package com.zenberel.delivery.client.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.authorization.codeauth.LoginActivity;
import com.zenberel.delivery.client.ui.service.ServiceActivity;

/**
 * Profile tab while no user is signed in: sign in (LoginActivity) or register
 * (PersonRegistrationFragment in ServiceActivity).
 */
public class NotAuthorizedFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to container to the fragment
        // manager.
        View rootView = inflater.inflate(R.layout.authorize_fragment, container, false);
        ((TextView) rootView.findViewById(R.id.messageTextView)).setText(getMessage());
        rootView.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        // When the hook returns false, the register button keeps whatever visibility the layout
        // gives it and gets no click listener.
        if (isRegistrationShown()) {
            View registerButton = rootView.findViewById(R.id.registerButton);
            registerButton.setVisibility(View.VISIBLE);
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ServiceActivity.class);
                    // The extra carries the enum's ordinal, not its name, so its meaning depends
                    // on the order of the ServiceType constants.
                    intent.putExtra(ServiceActivity.SERVICE_TYPE, ServiceActivity.ServiceType.REGISTRATION.ordinal());
                    startActivity(intent);
                }
            });
        }
        return rootView;
    }

    /**
     * Hook for the string resource shown in messageTextView; subclasses override it to change the
     * text.
     */
    protected int getMessage() {
        return R.string.profile_authorize_message;
    }

    protected boolean isRegistrationShown() {
        return true;
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.profile_title);
    }
}
