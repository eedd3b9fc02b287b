/*
 * A scroll listener base class that turns RecyclerView scroll callbacks into direction events and
 * a single end-of-list event. Each onScrolled first passes the raw deltas to an overridable hook
 * and then calls onScrollDown or onScrollUp according to the sign of dy. When scrolling settles,
 * onBottom is called if the last item is visible, unless an attached SwipeRefreshLayout is
 * refreshing.
 */
package com.example.binzhoutraffic.view.recyclerview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动监听：上滑 onScrollUp、下滑 onScrollDown，停在最后一条时 onBottom（下拉刷新进行中时不报）
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Optional; while it is set and refreshing, onBottom is held back so a refresh and a next-page
     * load do not start together.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrolled(dx, dy);
        // Positive dy, the list moving toward its later items, goes to onScrollDown; negative dy
        // goes to onScrollUp; zero calls neither.
        if (dy > 0) {
            onScrollDown();
        } else if (dy < 0) {
            onScrollUp();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager; any
        // other layout manager makes it throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 12 items and position 11 visible, 11 ≥ 11 fires onBottom. An empty list also fires
        // it, because there findLastVisibleItemPosition returns NO_POSITION (-1) and -1 ≥ 0 - 1.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1
                && (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing())) {
            onBottom();
        }
    }

    /**
     * Empty by default; subclasses override it when they need the raw deltas.
     */
    public void onScrolled(int dx, int dy) {
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    public abstract void onBottom();
}
