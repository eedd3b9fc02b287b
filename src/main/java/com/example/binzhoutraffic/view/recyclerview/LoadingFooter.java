/*
 * A footer view for the paged list, built in code as a horizontal row with a centered spinner and
 * a text label. setState records one of three states and shows or hides the two children to match:
 * Normal hides both, Loading shows the spinner and its text, and TheEnd shows only the end text.
 * The constructor finishes by applying Normal, so a new footer starts empty.
 */
package com.example.binzhoutraffic.view.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载提示：Normal 不显示内容，Loading 转圈加“正在加载...”，TheEnd “已经到底了”
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, Loading, TheEnd
    }

    private State state = State.Normal;
    private ProgressBar progressBar;
    private TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels; at density 2 this gives 24 px of padding on every side and a
        // 48 px square spinner.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(padding * 2, padding * 2));
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        // Fills the list's width so the centered content sits in the middle of the row.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        progressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(state == State.Normal ? View.GONE : View.VISIBLE);
        // Normal also sets the end text, but the label is hidden in that state, so nothing shows.
        textView.setText(state == State.Loading ? "正在加载..." : "已经到底了");
    }
}
