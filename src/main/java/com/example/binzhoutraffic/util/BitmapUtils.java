/*
 * Reads an image file shrunk by a power of two so it stays at least the requested size, reading
 * only the bounds first and the pixels second.
 */
package com.example.binzhoutraffic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的尺寸缩小读入图片
 */
public class BitmapUtils {

	// 读入不小于 reqWidth x reqHeight 的最小的 1/2^n 缩小图
	public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The factor doubles while halving again still meets both sizes; e.g. 4000x3000 with a
		// 1000x700 request stops at 4, because 8 would give only 500 wide.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
