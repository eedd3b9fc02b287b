/*
 * Adds to BaseActivity the tools shared by screens with a back action: a WebHttpConnection that
 * reports to this activity through ICallBackJson, a Gson instance, and an xUtils DbManager built
 * from SysApplication's configuration. The back key finishes the screen, and the default request
 * callbacks dismiss the progress dialog. Helpers start other activities and hide the soft
 * keyboard.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.httpUtil.ICallBackJson;
import com.example.binzhoutraffic.httpUtil.WebHttpConnection;
import com.google.gson.Gson;

import org.xutils.DbManager;
import org.xutils.x;

public class BaseBackActivity extends BaseActivity implements ICallBackJson {
	protected WebHttpConnection webHttpConnection;
	protected DbManager dbManagerUtil;
	protected Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes this activity as the callback, so the requestJson methods below receive the
		// connection's results.
		webHttpConnection =new  WebHttpConnection(this);
		gson = new Gson();
		dbManagerUtil = x.getDb(SysApplication.getDaoConfig());
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes the screen and consumes the event; every other key returns false without
		// reaching super, so a subclass that needs default key handling overrides this.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;

		default:
			break;
		}
		return ret;
	}

	@Override
	public void requestJsonOnError(int msgFlag) {
		Toasters("网络出错或访问失败");
		cancelProgressDialog();
	}

	@Override
	public void requestJsonOnSucceed(String json, int msgFlag) {
		cancelProgressDialog();
	}
	public void startNextActivity(Bundle bundle, Class<?> pClass) {
		showActivity(bundle, pClass);
	}

	public void startNextActivity(Class<?> pClass) {
		showActivity(pClass);
	}

	// 进入下一个Activity
	protected void showActivity(Class<?> pClass) {
		Intent intent = new Intent(mContext, pClass);
		startActivity(intent);
	}

	// 进入下一个Activity
	protected void showActivity(Bundle bundle, Class<?> pClass) {
		Intent intent = new Intent(mContext, pClass);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 隐藏软键盘
	protected void hideInputMethod() {
		// Hides the keyboard for the window of the currently focused view.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 收起软键盘
	 * 
	 * @param context
	 */
	public static void collapseSoftInputMethod(Context context, View v) {
		// A null view is ignored.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
