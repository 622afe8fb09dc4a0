package com.brarolia.hyxc.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore()} when a downward scroll shows the list's last item, while load-more
 * is enabled (lists with a linear or grid layout manager).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private boolean enabled;

    public EndlessScrollListener(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (enabled && dy > 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
