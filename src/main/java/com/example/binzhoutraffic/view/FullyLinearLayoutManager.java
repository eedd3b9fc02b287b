/*
 * Linear layout manager for a list placed inside a scrolling page; it turns off its own vertical
 * scrolling, so vertical drags go to the page.
 */
package com.example.binzhoutraffic.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在滚动页面里的列表：按内容高度摆出全部条目，列表自己不竖向滚动，由页面滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
