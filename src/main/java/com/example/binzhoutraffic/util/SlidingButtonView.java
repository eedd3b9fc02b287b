/*
 * Horizontal scroll view for a list row whose single child is wider than the row. Each press and
 * drag is reported to the listener before the row moves, and on release the row snaps fully open
 * or shut. The menu width is how far the child is wider than this view.
 */
package com.example.binzhoutraffic.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 左滑出菜单的列表条目。唯一的子视图横排：先是占满屏宽的内容，后面是菜单按钮（删除、上传）。
 * 松手时滑过菜单一半就整个打开并告诉监听者，否则收回。
 */
public class SlidingButtonView extends HorizontalScrollView {
    private IonSlidingButtonListener mListener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No overscroll glow and no scroll bar.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    // 菜单宽度：内容超出本视图的部分
    private int getMenuWidth() {
        // E.g. a child 1280 wide in a 1080-wide view gives 200; gives 0 when there is no child or
        // the child fits.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The intercept step sees the press first, so it is reported even when a child then takes
        // the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onDownOrMove(this);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200-pixel menu, letting go at scrollX 100 or more opens it fully to 200
                // and reports it; less closes to 0. A zero-width menu always closes.
                if (getScrollX() >= getMenuWidth() / 2 && getMenuWidth() > 0) {
                    smoothScrollTo(getMenuWidth(), 0);
                    if (mListener != null) {
                        mListener.onMenuIsOpen(this);
                    }
                } else {
                    smoothScrollTo(0, 0);
                }
                // Consuming up and cancel here keeps the base class from flinging the row after
                // the snap.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
