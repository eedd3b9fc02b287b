/*
 * Reads and writes string and boolean values in one private SharedPreferences file, so all callers
 * share one key space. Each write is committed synchronously before the method returns.
 */
package com.example.binzhoutraffic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具
 */
public class MLSPUtil {
	// 保存在手机里面的文件名
	public static final String FILE_NAME = "binzhoutraffic_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, String value) {
		// commit writes to disk on the calling thread and blocks until it is done.
		getSp(context).edit().putString(key, value).commit();
	}

	public static void put(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static String get(Context context, String key, String defaultValue) {
		// A key stored as a boolean makes this string getter throw ClassCastException.
		return getSp(context).getString(key, defaultValue);
	}

	// 是否已经存在某个key
	public static boolean contains(Context context, String key) {
		return getSp(context).contains(key);
	}

	// 移除某个key
	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
