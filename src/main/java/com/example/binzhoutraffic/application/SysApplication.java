/*
 * Runs once per process at startup. It keeps itself in a static field so the static helpers can
 * reach a Context, and initialises xUtils before any screen uses it. It also holds the database
 * configuration built on first request and a list of registered activities that exit finishes
 * together. The static helpers that read instance need onCreate to have run first.
 */
package com.example.binzhoutraffic.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 应用入口：初始化xUtils，管理打开的Activity和数据库配置
 */
public class SysApplication extends Application {
	private static SysApplication instance;
	private static DbManager.DaoConfig daoConfig;
	/**
	 * Activities are only added one at a time; the list is emptied only by exit.
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		x.Ext.init(this);
	}

	/**
	 * 数据库配置（usertable、loginerror、weifajiaokuantable等表）
	 */
	public static DbManager.DaoConfig getDaoConfig() {
		// Built on the first call and returned unchanged afterwards, so every caller shares the
		// same name, version and transaction setting.
		if (daoConfig == null) {
			daoConfig = new DbManager.DaoConfig()
					.setDbName("binzhoutraffic.db")
					.setDbVersion(1)
					.setAllowTransaction(true);
		}
		return daoConfig;
	}

	// 添加Activity到容器中
	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public static void exit() {
		for (Activity activity : activityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references to the finished activities, so later adds start from an
		// empty list.
		activityList.clear();
	}

	// 获取当前版本号
	public static int getAppVersionCode() {
		try {
			PackageManager manager = instance.getPackageManager();
			return manager.getPackageInfo(instance.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 when the package lookup throws.
		return 0;
	}

	// 当前网络是否是wifi
	public static boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// False when there is no active network as well as on any non-Wi-Fi type.
		return activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
