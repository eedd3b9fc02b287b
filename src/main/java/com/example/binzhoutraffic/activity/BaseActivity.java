/*
 * Base for the app's screens. It hides the action bar, runs xUtils view injection, registers each
 * instance with SysApplication and keeps context references. It also owns one lazily created
 * ProgressDialog: every buildProgressDialog overload shows it and cancelProgressDialog dismisses
 * it. Toast and connectivity helpers complete the class.
 */
package com.example.binzhoutraffic.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.application.SysApplication;

import org.xutils.x;

public class BaseActivity extends FragmentActivity {
	protected Context mContext;
	/**
	 * Application context, used by subclasses for toasts raised from request callbacks.
	 */
	protected Context mApplicationContext;
	/**
	 * Created by the first buildProgressDialog or changeDialogMsg call and reused afterwards;
	 * cancelProgressDialog dismisses it but keeps the instance.
	 */
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		// Processes xUtils annotations such as @ContentView and @ViewInject on the subclass, so
		// injected views are ready once a subclass's super.onCreate returns.
		x.view().inject(this);

		SysApplication.addActivity(BaseActivity.this);// 加到Activity管理类中
		mContext = BaseActivity.this;
		mApplicationContext = getApplicationContext();
	}

	protected void setBack(int btnControlId) {
		this.findViewById(btnControlId).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	protected void setTitle(int Id, String title) {
		if (title != null) {
			((TextView) this.findViewById(Id)).setText(title);
		}
	}

	public void Toasters(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public void Toasters(String str) {
		Toast.makeText(BaseActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	/******************************   显示进度条   *****************************/
	public void buildProgressDialog() {
		// The style is set only when the dialog is created; the message and cancelability are
		// reset on every call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/******************************   显示进度条   *****************************/
	public void buildProgressDialog(int msgId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(getString(msgId));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/******************************   显示进度条   *****************************/
	public void buildProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/******************************   显示进度条   *****************************/
	public void buildProgressDialog(int msgId, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		// A msgId of 0 falls back to R.string.loading.
		if (msgId != 0)
			progressDialog.setMessage(getString(msgId));
		else
			progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	/******************************   更改进度条信息   *****************************/
	public void changeDialogMsg(String msg) {
		// On an existing dialog this only changes the message, without showing it again; it builds
		// and shows a dialog only when none exists yet.
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		} else
			buildProgressDialog(msg);
	}

	/******************************   取消进度条   *****************************/
	public void cancelProgressDialog() {
		// Dismisses only a showing dialog, so a second call, or a call before any dialog exists,
		// does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isNetworkAvailable() {
		// Returns false when no context is set yet or there is no active network; otherwise it
		// returns what the active network reports.
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
