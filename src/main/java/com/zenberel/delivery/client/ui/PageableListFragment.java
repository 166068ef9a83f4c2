package com.zenberel.delivery.client.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.model.PageableModel;

import java.util.List;

/**
 * List of a PageableModel: asks for the next page as the list nears its end, and redraws when a
 * page has arrived. Pull to refresh reloads from the first page.
 */
public abstract class PageableListFragment<T extends PageableModel> extends UpdatableFragment<T> implements PageableModel.PagingListener<T> {

    /**
     * The next page is asked for when fewer than this many rows are left below the last visible one.
     */
    private static final int PAGING_THRESHOLD = 5;

    protected RecyclerView recyclerView;

    @Override
    protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The model skips the request while a load runs or when no page is left.
                if (layoutManager.findLastVisibleItemPosition() + PAGING_THRESHOLD >= layoutManager.getItemCount()) {
                    updatableModel.loadNextPage();
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatableModel.addPagingListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        updatableModel.removePagingListener(this);
    }

    @Override
    public void pagingFinished(T pageable, List<Error> errors) {
        updateView(pageable);
        refreshEmptyDataView();
    }
}
