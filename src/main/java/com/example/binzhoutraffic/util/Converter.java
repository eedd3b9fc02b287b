/*
 * Turns bytes into uppercase hex, two digits per byte; masking with 0xFF makes byte -1 print as
 * "FF" and not as the sign-extended FFFFFFFF.
 */
package com.example.binzhoutraffic.util;

/**
 * 数据转换
 */
public class Converter {

	// 字节数组转大写十六进制字符串
	public static String bytes2HexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
