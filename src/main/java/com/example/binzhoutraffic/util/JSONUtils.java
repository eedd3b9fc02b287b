/*
 * Pulls one string value out of JSON object text; malformed text is logged and gives an empty
 * string.
 */
package com.example.binzhoutraffic.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从JSON对象中取值
 */
public class JSONUtils {

	/**
	 * 取JSON对象中某个键的字符串值，键不存在或不是JSON对象时返回空字符串
	 */
	public static String GetValueByColum(String json, String colum) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optString gives "" for a missing key and turns numbers or booleans into their text.
			return jsonObject.optString(colum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 取返回结果中 "value" 的值
	 */
	public static String getValue(String json) {
		return GetValueByColum(json, "value");
	}
}
