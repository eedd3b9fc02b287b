/*
 * Screen width and height in pixels from the current display metrics, returned as floats; the
 * width comes from Utils.getScreenWidth.
 */
package com.example.binzhoutraffic.util;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class RuleUtils {

	public static float getScreenWidth(Context context) {
		return Utils.getScreenWidth(context);
	}

	public static float getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
