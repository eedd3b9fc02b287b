/*
 * Wraps another RecyclerView adapter and appends at most one extra row, the footer, after all of
 * its rows. Change events from the inner adapter are relayed through a registered observer, so the
 * list redraws when the inner data changes. Positions are passed through unchanged because the
 * footer always sits after the last inner row. The footer is chosen by view type: getItemViewType
 * marks the slot just past the inner rows, and onCreateViewHolder wraps the footer view for that
 * type. onBindViewHolder binds only inner rows.
 */
package com.example.binzhoutraffic.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包住一个列表适配器，在它的条目后面加一个底部视图（LoadingFooter）
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved type for the footer slot; an inner adapter that itself returned Integer.MIN_VALUE
     * would get the footer holder for that row instead of its own.
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private View footerView;

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        // The unchecked cast lets holders made by the inner adapter be handed back to it through
        // onBindViewHolder under the plain ViewHolder type.
        innerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        // 里面的数据一变，整个列表跟着变
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data change rather than as a move of the same rows.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getInnerAdapter() {
        return innerAdapter;
    }

    public View getFooterView() {
        return footerView;
    }

    public void addFooterView(View footer) {
        // Only one footer is held, so a second call replaces the first; the full refresh makes the
        // new row count take effect.
        footerView = footer;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 10 inner rows give 10 without a footer and 11 with one.
        return innerAdapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer slot is the index equal to the inner count, e.g. position 10 when there are
        // 10 rows; without a footer that position is never asked for, because getItemCount then
        // stops at 10.
        if (position == innerAdapter.getItemCount()) {
            return TYPE_FOOTER_VIEW;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER_VIEW) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the single footer view.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is skipped; the footer's content is set through its own view, not by
        // binding.
        if (position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }
}
