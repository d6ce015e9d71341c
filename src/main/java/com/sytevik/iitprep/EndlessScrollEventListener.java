package com.sytevik.iitprep;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled down to its last row. It asks again only after
 * the list has grown, so one page is requested at a time; the first extra page is 1. Kept across
 * new adapters of the same list, so the pages go on counting.
 */
public abstract class EndlessScrollEventListener extends RecyclerView.OnScrollListener {

    private int page = 0;
    private int lastItemCount = 0;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        if (itemCount < lastItemCount) {
            // The list was replaced by a shorter one: count pages from the start again.
            page = 0;
            lastItemCount = 0;
        }
        if (dy > 0 && itemCount > lastItemCount && !recyclerView.canScrollVertically(1)) {
            lastItemCount = itemCount;
            onLoadMore(++page);
        }
    }

    public abstract void onLoadMore(int page);
}
