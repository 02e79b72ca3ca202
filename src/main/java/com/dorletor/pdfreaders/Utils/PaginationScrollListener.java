/*
 * Scroll listener for paged RecyclerView lists. On each scroll it checks whether the end of the
 * loaded items is in view and, unless the subclass reports loading or last page, asks it to load
 * more.
 */
package com.dorletor.pdfreaders.Utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

abstract public class PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    /**
     * Supporting only LinearLayoutManager for now.
     */
    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Worked case: 10 visible items starting at position 40 of 50 gives 50 >= 50, so loading
        // starts. firstVisibleItemPosition is -1 when nothing is shown, and the last test compares
        // the item count with getTotalPageCount().
        if (!isLoading() && !isLastPage()) {
            // load more once the last visible item is the last loaded one
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= getTotalPageCount()) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
