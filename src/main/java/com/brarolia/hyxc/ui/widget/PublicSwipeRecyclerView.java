/*
 * Builds its children in code: a MySwipeRefresh that wraps a vertical RecyclerView, then a
 * full-size TextView added after it so it draws on top. The empty view starts hidden.
 * showEmptyView sets its icon and text and shows it, and the caller hides it and switches the
 * refresh layout on or off. Nothing here watches the adapter's contents. Calls for refresh, the
 * adapter and scroll listeners pass straight through to the inner views.
 */
package com.brarolia.hyxc.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ScreenUtils;

/**
 * A pull-to-refresh vertical list with an empty view ({@code public_empty_view}: an icon over a
 * text) laid over it.
 */
public class PublicSwipeRecyclerView extends FrameLayout {
    private final MySwipeRefresh refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyView;

    public PublicSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new MySwipeRefresh(context);
        // The refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView = new RecyclerView(context);
        // With a LinearLayoutManager, EndlessScrollListener's instanceof check succeeds for lists
        // built by this view.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView);
        addView(refreshLayout);
        emptyView = new TextView(context);
        // The fixed id lets callers and layouts find the empty view with findViewById.
        emptyView.setId(R.id.public_empty_view);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(ContextCompat.getColor(context, R.color.color_878787));
        emptyView.setCompoundDrawablePadding(ScreenUtils.dp2px(12));
        emptyView.setVisibility(GONE);
        // It is added last at MATCH_PARENT, so when visible it covers the whole list area and can
        // take the taps bound by setEmptyViewOnClcik.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void setRefreshLayoutVisibility(int visibility) {
        refreshLayout.setVisibility(visibility);
    }

    public void showEmptyView(int iconRes, String text) {
        // The icon goes in the top slot so it sits above the text; an iconRes of 0 leaves no icon.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        emptyView.setText(text);
        emptyView.setVisibility(VISIBLE);
    }

    public void setEmptyViewVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }

    public void setEmptyViewOnClcik(ResultCallback callback) {
        // ClickUtils hands the callback the tapped view and a null data object on each tap.
        ClickUtils.bindClick(emptyView, callback);
    }
}
