package com.zenberel.delivery.client.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zenberel.delivery.client.model.PageableModel;

/**
 * Adapter over a PageableModel. View type -1 is the progress row shown while the next page loads;
 * every other type comes from the subclass.
 */
public abstract class PageableAdapter<T extends PageableModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected T pageableModel;

    public PageableAdapter(T pageableModel) {
        this.pageableModel = pageableModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(progressBar) {
            };
        }
        return getViewHolder(parent, viewType);
    }

    protected abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    public abstract void swapModel(T model);
}
