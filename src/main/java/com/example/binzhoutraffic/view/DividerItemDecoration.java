/*
 * Draws the theme's listDivider between RecyclerView items. getItemOffsets reserves a gap after
 * each item, below it in vertical lists and to the right in horizontal ones, and onDraw paints the
 * drawable into that gap for each visible child. Orientation is fixed in the constructor and
 * compared with LinearLayoutManager.VERTICAL; any other value counts as horizontal.
 */
package com.example.binzhoutraffic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线，使用主题的 listDivider
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Attribute list read once in the constructor to fetch the divider drawable.
	 */
	private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

	private Drawable mDivider;
	private int mOrientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		// The TypedArray must be recycled after use; the drawable fetched from it stays valid.
		a.recycle();
		mOrientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}

	// 竖向列表：每项下方画横线
	private void drawVertical(Canvas c, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		// The line spans the list width inside its padding.
		int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Starts below the child's bottom margin, inside the gap from getItemOffsets; e.g. a
			// child ending at 300 with margin 8 and a 2-pixel divider gets 308 to 310.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	// 横向列表：每项右侧画竖线
	private void drawHorizontal(Canvas c, RecyclerView parent) {
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The same to the right of each child, spanning the padded height.
			int left = child.getRight() + params.rightMargin;
			int right = left + mDivider.getIntrinsicWidth();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			// Every item, the last one too, gets the gap, so a divider also follows the final
			// item.
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		}
	}
}
