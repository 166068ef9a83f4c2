/*
 * Base fragment that shows data from an UpdatableModel inside a swipe-to-refresh container, with
 * empty-data and offline views layered over the content. Subclasses supply the model, the content
 * view and how to render the model; this class handles listener registration and the refresh
 * spinner. onResume registers the fragment as listener, starts an update when the model says one
 * is needed, and renders the current state; onPause unregisters it and stops the spinner. The
 * model then reports back through updateStarted and onUpdated, which drive the spinner, the
 * content and the empty-data view.
 */
package com.zenberel.delivery.client.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.UpdatableModel;
import com.zenberel.utils.Utils;

import java.util.List;

public abstract class UpdatableFragment<T extends UpdatableModel> extends BaseFragment implements UpdatableModel.UpdateListener<T>,
        SwipeRefreshLayout.OnRefreshListener
{
    protected View emptyData;
    protected FrameLayout contentLayout;
    protected FrameLayout frameLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected T updatableModel;
    protected View noDataOfflineModeIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched once in onCreate and rejected when null, because onResume, onPause and
        // refreshEmptyDataView use it without a null check.
        updatableModel = getUpdatableModel();
        if (updatableModel == null) {
            throw new NullPointerException(UpdatableModel.class + " cannot be null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(getResources().getColor(R.color.foggy));

        // Must exist before getEmptyDataView and getOfflineModeView run, because they inflate with
        // frameLayout as the parent to get its layout params.
        frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        swipeRefreshLayout = new SwipeRefreshLayout(getActivity(), null);

        emptyData = getEmptyDataView(inflater);
        emptyData.setVisibility(View.GONE);

        noDataOfflineModeIndicator = getOfflineModeView(inflater);
        noDataOfflineModeIndicator.setVisibility(View.GONE);

        contentLayout = new FrameLayout(getActivity());
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(getContentView(inflater, swipeRefreshLayout, savedInstanceState));

        swipeRefreshLayout.addView(contentLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        // In a FrameLayout, children added later draw on top, so the empty and offline views cover
        // the refresh container when visible.
        frameLayout.addView(swipeRefreshLayout);
        frameLayout.addView(emptyData);
        frameLayout.addView(noDataOfflineModeIndicator);

        rootView.addView(frameLayout);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added before updateModel so that the update's start and end callbacks
        // reach this fragment; the current model is then drawn at once, without waiting.
        updatableModel.addListener(this);
        updateModel();
        updateView(updatableModel);
        refreshEmptyDataView();
    }

    @Override
    public void onPause() {
        super.onPause();
        updatableModel.removeListener(this);
        setIndeterminateProgress(false);
    }

    @Override
    public void updateStarted(T model, boolean useInternet) {
        // If a pull gesture already shows the spinner it is left alone; otherwise the spinner
        // shows only for updates that use the internet.
        if (!swipeRefreshLayout.isRefreshing()) {
            setIndeterminateProgress(useInternet);
        }
    }

    /**
     * Defaults to false, so the empty-data view appears only when a subclass overrides this.
     */
    protected boolean modelIsEmpty() {
        return false;
    }

    @Override
    public void onUpdated(T model, boolean success, List<com.zenberel.delivery.client.api.Error> errors) {
        setIndeterminateProgress(false);
        if (success) {
            updateView(model);
            refreshEmptyDataView();
        } else {
            refreshEmptyDataView();
            showUpdateError(errors);
        }
    }

    protected void refreshEmptyDataView() {
        // The empty view stays hidden while an update is running, even if the model is empty.
        if (!updatableModel.isUpdateInProgress() && modelIsEmpty()) {
            emptyData.setVisibility(View.VISIBLE);
        } else {
            emptyData.setVisibility(View.GONE);
        }
    }

    protected void setIndeterminateProgress(boolean indeterminate) {
        if (indeterminate) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Without a connection no update starts, and the pull spinner is turned off at once with a
        // toast.
        if (Utils.isInternetAvailable(getActivity())) {
            updatableModel.update(true);
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void updateModel() {
        if (updatableModel.needsUpdate() && !updatableModel.isUpdateInProgress()) {
            // Clears any spinner before starting; updateStarted then decides whether to show it
            // again.
            swipeRefreshLayout.setRefreshing(false);
            updatableModel.update(true);
        }
    }

    protected View getEmptyDataView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.offline_mode_view, frameLayout, false);
    }

    protected void showUpdateError(List<com.zenberel.delivery.client.api.Error> errors) {
        // After a failed update, the empty-data view is shown only when there is a connection and
        // the model has no data; the errors list is not read here.
        if (Utils.isInternetAvailable(getActivity()) && (updatableModel == null || updatableModel.isEmpty())) {
            emptyData.setVisibility(View.VISIBLE);
        }
    }

    protected View getOfflineModeView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.offline_mode_view, frameLayout, false);
    }

    protected abstract void updateView(T updatableModel);

    protected abstract View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract T getUpdatableModel();
}
