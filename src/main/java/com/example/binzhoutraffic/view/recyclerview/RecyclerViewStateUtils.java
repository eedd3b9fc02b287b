/*
 * Static helpers that reach the LoadingFooter through a RecyclerView whose adapter must be a
 * HeaderAndFooterRecyclerViewAdapter. The five-argument setter creates and attaches the footer on
 * first use, then sets its state and click listener and scrolls it into view. The two-argument
 * setter and the getter work only on a footer that already exists, so the five-argument call has
 * to come first.
 */
package com.example.binzhoutraffic.view.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 读写分页列表底部 LoadingFooter 的状态
 */
public class RecyclerViewStateUtils {

    /**
     * 设置底部状态；还没有底部时加上一个。条目不到 pageSize 条（一页都不满）时不加。
     * errorListener 为点击底部时的处理，可为 null。
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Throws ClassCastException if the list's adapter is not the wrapper or if its footer is
        // not a LoadingFooter.
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        // Counts inner rows only. With pageSize 10 and 7 rows it returns at once, so no footer is
        // added and an existing footer keeps its old state.
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(instance);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        // The listener is replaced on every call, so passing null drops the previous one.
        footer.setOnClickListener(errorListener);
        // The last position is the footer: with 10 rows plus the footer this scrolls to position
        // 10.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    // 只改已有底部的状态
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        // Does nothing when no footer has been added yet.
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getFooterView() != null) {
            ((LoadingFooter) adapter.getFooterView()).setState(state);
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getFooterView() != null) {
            return ((LoadingFooter) adapter.getFooterView()).getState();
        }
        // A list with no footer reads as Normal, so callers cannot tell a missing footer from one
        // in the Normal state.
        return LoadingFooter.State.Normal;
    }
}
