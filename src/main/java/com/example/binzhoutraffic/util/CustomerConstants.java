package com.example.binzhoutraffic.util;

/**
 * 客服相关常量
 */
public class CustomerConstants {
	// 是否第一次进入客服（SharedPreferences 的 key）
	public static final String C_IS_FIRST_CUSTOMER = "c_is_first_customer";
}
