/*
 * Shows AdFragment for a short countdown, with the seconds left displayed on the skip button, and
 * then opens MainActivity. Tapping skip opens MainActivity at once. A Handler re-posts COUNT_DOWN
 * every second, and startMain runs its work only once, whichever path reaches it first.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.fragment.advertisement.AdFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 广告页：欢迎页之后显示广告，倒计时结束或点击跳过后进入主界面
 */
@ContentView(R.layout.act_adpage)
public class AdPageActivity extends BaseActivity {
    @ViewInject(R.id.act_adpage_skip_btn)
    private Button skipBtn;

    private static final int COUNT_DOWN = 1;
    private int leftSeconds = 3;//广告显示秒数
    /**
     * Set inside startMain, so a skip tap and the last tick cannot both open MainActivity.
     */
    private boolean isMainStarted = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN:
                    leftSeconds--;
                    // Trace from 3: the first tick shows 2, the second shows 1, and the third
                    // reaches 0 and opens the main screen, about three seconds after onCreate.
                    if (leftSeconds > 0) {
                        skipBtn.setText("跳过 " + leftSeconds);
                        sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    } else {
                        startMain();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_adpage_content_fl, new AdFragment()).commit();
        skipBtn.setText("跳过 " + leftSeconds);
        mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
    }

    @Event(R.id.act_adpage_skip_btn)
    private void onClick(View v) {
        startMain();
    }

    private void startMain() {
        if (isMainStarted) {
            return;
        }
        isMainStarted = true;
        // The pending tick is dropped so no later message arrives while the activity is finishing.
        mHandler.removeMessages(COUNT_DOWN);
        Intent intent = new Intent(AdPageActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a queued tick when the activity is destroyed before the countdown ends.
        mHandler.removeMessages(COUNT_DOWN);
    }
}
