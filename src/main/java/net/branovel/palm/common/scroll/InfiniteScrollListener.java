package net.branovel.palm.common.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onScrolledToEnd when the last row comes into view, once for each size the list reaches.
 * A list shorter than one full page (maxItemsPerRequest) has no next page to ask for.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final int maxItemsPerRequest;
    private final LinearLayoutManager layoutManager;
    /**
     * Item count when onScrolledToEnd last ran, so a pending page is not asked for again.
     */
    private int requestedAt = 0;

    public InfiniteScrollListener(int maxItemsPerRequest, LinearLayoutManager layoutManager) {
        this.maxItemsPerRequest = maxItemsPerRequest;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int itemCount = layoutManager.getItemCount();
        // A shorter list was cleared and loaded again from the first page.
        if (itemCount < requestedAt) requestedAt = 0;
        boolean lastItemShown = layoutManager.findLastVisibleItemPosition() >= itemCount - 1;
        if (lastItemShown && itemCount >= maxItemsPerRequest && itemCount > requestedAt) {
            requestedAt = itemCount;
            onScrolledToEnd(layoutManager.findFirstVisibleItemPosition());
        }
    }

    /**
     * Redraws the list and keeps it at the row that was first on screen.
     */
    protected void refreshView(RecyclerView view, RecyclerView.Adapter adapter, int position) {
        adapter.notifyDataSetChanged();
        view.scrollToPosition(position);
    }

    public abstract void onScrolledToEnd(int firstVisibleItemPosition);
}
