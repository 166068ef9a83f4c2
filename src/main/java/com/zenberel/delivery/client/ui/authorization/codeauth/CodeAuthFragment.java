/*
 * Base for the login-step fragments: it holds the hosting context as a CodeAuthManager only while
 * resumed, so subclasses can use codeAuthManager between onResume and onPause.
 */
package com.zenberel.delivery.client.ui.authorization.codeauth;

import com.zenberel.delivery.client.ui.BaseFragment;

/**
 * Abstraction for login fragments.
 */
public class CodeAuthFragment extends BaseFragment {

    protected CodeAuthManager codeAuthManager;

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null && getContext() instanceof CodeAuthManager) {
            this.codeAuthManager = (CodeAuthManager) getContext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.codeAuthManager = null;
    }
}
