/*
 * Adapts an xUtils callback to an ICallBackJson listener, handing back the flag given at
 * construction so that one listener can tell its requests apart.
 */
package com.example.binzhoutraffic.httpUtil;

import android.util.Log;

import org.xutils.common.Callback;

public class RequestHandler implements Callback.CommonCallback<String> {

    int msgFlag = 0;

    public RequestHandler(ICallBackJson iCallBackJson, int msgFlag) {
        this.iCallBackJson = iCallBackJson;
        this.msgFlag = msgFlag;
    }

    ICallBackJson iCallBackJson;

    @Override
    public void onSuccess(String result) {
        Log.d("zjw", "==onSuccess=" + result);
        // A null listener is allowed; the result is then only logged.
        if (this.iCallBackJson != null) this.iCallBackJson.requestJsonOnSucceed(result, msgFlag);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.d("zjw", "==onError=" + ex.getMessage());
        // Only the flag is passed on; the exception text goes to the log alone.
        if (this.iCallBackJson != null) this.iCallBackJson.requestJsonOnError(msgFlag);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
