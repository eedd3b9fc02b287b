/*
 * Saves a bitmap as a JPEG file under external storage, rotating it first when asked.
 */
package com.example.binzhoutraffic.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片存成 jpg 文件
 */
public class BitMapHelp {
	/**
	 * Fixed once when the class loads, under the external storage root.
	 */
	private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/bzjj/image";

	// 按 degree 旋转后存到 /bzjj/image 下，返回文件路径
	public static String saveBitmapToFile(Bitmap bitmap, int degree) throws IOException {
		if (degree != 0) {
			// Any non-zero angle rotates the image first, while 0 saves the bitmap as given.
			bitmap = SysUtil.rotaingImageView(degree, bitmap);
		}
		FileUtil.makeDir(FILE_PATH);
		// The timestamp goes down to the millisecond, so saves made at least a millisecond apart
		// get different names.
		File file = new File(FILE_PATH, "IMG_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 80 out of 100; the stream is closed in finally even if compressing throws,
			// and write errors reach the caller as IOException.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
