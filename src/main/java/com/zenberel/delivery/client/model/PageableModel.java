package com.zenberel.delivery.client.model;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.zenberel.delivery.client.api.Error;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded page by page: update loads the first page again, loadNextPage the next one in an
 * AsyncTask through performPaging. The paging listeners hear of it on the main thread.
 */
public abstract class PageableModel<T> extends UpdatableList<T> {

    public interface PagingListener<P> {
        void pagingStarted(P pageable);

        void pagingFinished(P pageable, List<Error> errors);
    }

    private final List<PagingListener> pagingListeners = new ArrayList<>();
    private boolean pagingInProgress;
    private boolean updateAfterPaging;

    /** The page the last load asked for; set before performPaging runs. */
    protected int currentPage;
    protected boolean hasMore = true;

    public abstract boolean hasMore();

    /** Loads the page in the background thread of the task; returns the errors, empty on success. */
    protected abstract List<Error> performPaging(@NonNull AsyncTask<Void, Void, List<Error>> task, int pageToLoad);

    @Override
    public void update(boolean forced) {
        // The first page is always asked from offset 0, as a forced update does. Asked while a page
        // loads (a pull to refresh), it runs once that page has arrived.
        updateAfterPaging |= pagingInProgress;
        if (!isUpdateInProgress() && !pagingInProgress && (forced || needsUpdate())) {
            currentPage = 0;
            hasMore = true;
            super.update(true);
        }
    }

    public void loadNextPage() {
        if (pagingInProgress || isUpdateInProgress() || !hasMore()) {
            return;
        }
        pagingInProgress = true;
        for (PagingListener listener : new ArrayList<>(pagingListeners)) {
            listener.pagingStarted(this);
        }
        final int pageToLoad = currentPage + 1;
        new AsyncTask<Void, Void, List<Error>>() {
            @Override
            protected List<Error> doInBackground(Void... params) {
                currentPage = pageToLoad;
                List<Error> errors = performPaging(this, pageToLoad);
                if (!errors.isEmpty()) {
                    currentPage = pageToLoad - 1;
                }
                return errors;
            }

            @Override
            protected void onPostExecute(List<Error> errors) {
                pagingInProgress = false;
                for (PagingListener listener : new ArrayList<>(pagingListeners)) {
                    listener.pagingFinished(PageableModel.this, errors);
                }
                if (updateAfterPaging) {
                    updateAfterPaging = false;
                    update(true);
                }
            }
        }.execute();
    }

    public boolean isPagingInProgress() {
        return pagingInProgress;
    }

    @Override
    public boolean isEmpty() {
        return getItems().isEmpty();
    }

    public void addPagingListener(PagingListener listener) {
        pagingListeners.add(listener);
    }

    public void removePagingListener(PagingListener listener) {
        pagingListeners.remove(listener);
    }
}
