/*
 * Shows an update dialog with the text from setNoticeStr, which must be set before
 * checkUpdateInfo. Choosing download fetches the package from HttpUtil.UpdateApkPath into a fixed
 * file under SysConfig.ROOT_PATH with xUtils, behind a progress dialog that cannot be cancelled.
 * On success the file is handed to the system installer, and on error only a toast is shown.
 */
package com.example.binzhoutraffic.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本更新：提示更新内容，下载安装包并安装
 */
public class UpdateManager {
	private Context mContext;
	/**
	 * Starts empty, so the dialog has no message until setNoticeStr is called.
	 */
	private String noticeStr = "";
	private ProgressDialog downloadDialog;
	// 安装包保存路径
	private static final String saveFileName = SysConfig.ROOT_PATH + "/binzhoutraffic.apk";

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void setNoticeStr(String noticeStr) {
		this.noticeStr = noticeStr;
	}

	// 显示更新提示框
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(noticeStr);
		builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 下载安装包
	private void downloadApk() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setMessage("正在下载新版本，请稍候");
		// Back and outside taps cannot close it; only onFinished does, which xUtils calls after
		// success, error or cancel.
		downloadDialog.setCancelable(false);
		downloadDialog.show();

		RequestParams params = new RequestParams(HttpUtil.UpdateApkPath);
		// Giving a save path makes xUtils write the body to that file and pass the File to
		// onSuccess.
		params.setSaveFilePath(saveFileName);
		x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File result) {
				installApk(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				downloadDialog.dismiss();
			}
		});
	}

	// 安装apk
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the install screen start from a Context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package archive MIME type routes the intent to the system installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
