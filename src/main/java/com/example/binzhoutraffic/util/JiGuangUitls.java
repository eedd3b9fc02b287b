/*
 * Registers a JPush alias for the device by posting a Handler message, and retries once a minute
 * while JPush reports a timeout. setAlias stores the context and alias in fields that the handler
 * reads only when it runs, so a later setAlias call changes the alias used by any retry still
 * pending.
 */
package com.example.binzhoutraffic.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import org.xutils.common.util.LogUtil;

public class JiGuangUitls {
    private static final int MSG_SET_ALIAS = 100023;
    private String alias;
    private Context application;

    public void setAlias(Context application, String alias) {
        this.application = application;
        this.alias = alias;
        mHandler.sendEmptyMessage(MSG_SET_ALIAS);
    }

    /**
     * Code 0 means success and 6002 a timeout; every other code is only logged, with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtil.d(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtil.d(logs);

                    // The delay is 1000 * 60 = 60000 ms, and the retry repeats for as long as
                    // JPush keeps returning 6002.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.d(logs);
            }

        }

    };

    /**
     * Created without a Looper, so it is bound to the looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAlias(application, alias, mAliasCallback);
                    break;

                default:
            }
            super.handleMessage(msg);
        }
    };
}
