/*
 * Reuses the signed-out screen of NotAuthorizedFragment. Its hooks are overridden to show the
 * statistics message and to skip registration, so only the sign-in button is wired, under the
 * statistics title.
 */
package com.zenberel.delivery.client.ui.statistics;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.profile.NotAuthorizedFragment;

/**
 * Statistics tab while no user is signed in: leads to sign-in.
 */
public class EmptyStatisticsAuthorizeFragment extends NotAuthorizedFragment {

    @Override
    protected int getMessage() {
        return R.string.statistics_authorize_message;
    }

    @Override
    protected boolean isRegistrationShown() {
        return false;
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.statistics_title);
    }
}
