/*
 * deleteFile removes a file or a whole directory tree depth-first, children before their
 * directory; makeDir creates any missing parent directories too.
 */
package com.example.binzhoutraffic.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	// 删除文件，目录连同其中的文件一起删除
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	// 目录不存在时创建，返回目录是否可用
	public static boolean makeDir(String path) {
		File dir = new File(path);
		// True when the directory already exists or was just created; false when a plain file has
		// that path or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}
}
