package com.zenberel.delivery.client.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.zenberel.delivery.client.DostavistaClientApplication;

/**
 * Base of every screen shown by BaseActivity: tells the activity the toolbar title, navigation
 * icon, collapse behaviour and tab strip, and gets the first chance at Back.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected Toolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            toolbar = activity.getToolbar();
        }
    }

    /**
     * The application context, so titles can be read before the fragment is attached.
     */
    public Context getAppContext() {
        return DostavistaClientApplication.getAppContext();
    }

    /**
     * Null leaves the activity's title as it was.
     */
    public String getTitle() {
        return null;
    }

    public Integer getNavigationIcon() {
        return null;
    }

    public boolean isToolbarCollapsible() {
        return false;
    }

    protected TabLayout getTabLayout() {
        return null;
    }

    /**
     * True consumes the back press.
     */
    public boolean onBackPress() {
        return false;
    }
}
