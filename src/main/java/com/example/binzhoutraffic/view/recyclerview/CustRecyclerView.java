/*
 * A RecyclerView subclass that adds no behaviour of its own: each of its three constructors passes
 * its arguments unchanged to the matching RecyclerView constructor, so code and layouts can name
 * this type for the paged list.
 */
package com.example.binzhoutraffic.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 分页列表：外面套 HeaderAndFooterRecyclerViewAdapter，底部的 LoadingFooter 由 RecyclerViewStateUtils 管
 */
public class CustRecyclerView extends RecyclerView {

    public CustRecyclerView(Context context) {
        super(context);
    }

    public CustRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
