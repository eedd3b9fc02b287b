/*
 * Creates one shared instance on first request, with the synchronized getInstance guarding
 * creation across threads, and stores the context passed to init.
 */
package com.example.binzhoutraffic.application;

import android.content.Context;

/**
 * 客服（环信）帮助类，单例
 */
public class CustomerHelper {
	private static CustomerHelper instance;
	private Context appContext;

	private CustomerHelper() {
	}

	public synchronized static CustomerHelper getInstance() {
		if (instance == null) {
			instance = new CustomerHelper();
		}
		return instance;
	}

	/**
	 * 初始化，保存应用的Context
	 */
	public void init(Context context) {
		appContext = context;
	}
}
