/*
 * Bridges page JavaScript to native code: each exposed call posts a message to the supplied
 * Handler, so the handler, not the JavaScript bridge thread, reacts to the page.
 */
package com.example.binzhoutraffic.jsapi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class ZhifubaoJsInterface {
	private Handler mHandler;
	private Context mContext;

	public ZhifubaoJsInterface(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@JavascriptInterface
	public void closePage(String param) {
		Message msg = new Message();
		// Code 103 carries the page's string under the key "param"; 104 carries nothing.
		msg.what = 103;

		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void initPage() {
		mHandler.sendEmptyMessage(104);
	}
}
