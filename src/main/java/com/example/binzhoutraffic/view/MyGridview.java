/*
 * A GridView whose height is measured to fit every row instead of scrolling internally.
 */
package com.example.binzhoutraffic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridview extends GridView {//自定义
	 private Context mContext;
	 public MyGridview(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  mContext = context;
	 }
	 
	 public MyGridview(Context context) {
	  super(context);
	  mContext = context;
	 }
	 
	 public MyGridview(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  mContext = context;
	 }
	 
	 /**
	  * 设置不滚动
	  */
	 @Override
	 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  
	  // The size is shifted right by two to fit the bits a MeasureSpec leaves for size; AT_MOST
	  // with it lets the grid take its full content height.
	  int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	    MeasureSpec.AT_MOST);
	  super.onMeasure(widthMeasureSpec, expandSpec);
	 }
}
