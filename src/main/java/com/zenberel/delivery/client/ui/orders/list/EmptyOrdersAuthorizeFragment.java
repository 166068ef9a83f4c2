/*
 * Fills in NotAuthorizedFragment's hooks with a message resource, no registration option, and the
 * my-orders menu title read from the application context.
 */
package com.zenberel.delivery.client.ui.orders.list;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.profile.NotAuthorizedFragment;

/**
 * Orders tab while no user is signed in: leads to sign-in.
 */
public class EmptyOrdersAuthorizeFragment extends NotAuthorizedFragment {

    @Override
    protected int getMessage() {
        return R.string.orders_authorize_message;
    }

    @Override
    protected boolean isRegistrationShown() {
        return false;
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.menu_my_orders);
    }
}
