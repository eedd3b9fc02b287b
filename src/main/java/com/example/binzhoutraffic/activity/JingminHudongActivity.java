/*
 * Hosts a customer-service chat for appealing a violation. When it is opened for a violation
 * number different from the last one saved, it sends the violation text once as a robot message
 * after a one-second delay. The number saved in preferences is compared with the intent's "xh". A
 * timer thread posts to a handler, so the fragment call runs on the thread that created the
 * handler. onDestroy cancels the timer, clears queued messages and saves the current number, so
 * reopening for the same record does not send the text again.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.fragment.ChatFragment;
import com.example.binzhoutraffic.util.MLSPUtil;
import com.example.binzhoutraffic.util.SysConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p/>
 * 警民互动
 */
@ContentView(R.layout.act_jingminhudong)
public class JingminHudongActivity extends BaseActivity {
    @ViewInject(R.id.act_jingminhudong_content_fl)
    private FrameLayout contentFl;
    @ViewInject(R.id.top_title_back)
    private Button backBtn;
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;
    private ChatFragment chatFragment;
    private String weifaContent;
    private Context mContext;
    private String weifaXh = "";
    private String tempWeifaXh = "";
    private Timer mTimer;
    /**
     * Created as a field while the activity is constructed, so it is bound to that thread's
     * looper. Any message, whatever its code, triggers one robot message with the violation text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //这里执行自己的主机器人回复
            chatFragment.sendRobotMessage(weifaContent, "");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        titleTv.setText("违法申诉");
        Intent intent = getIntent();
        weifaContent = intent.getStringExtra("content");
        tempWeifaXh = intent.getStringExtra("xh");
        weifaXh = (String) MLSPUtil.get(
                mApplicationContext, "weifaXh", "");

        chatFragment = new ChatFragment();
        Bundle b = new Bundle();
        // The chat targets the fixed service account id from SysConfig.
        b.putString("userId", SysConfig.KEFU_ID);
        chatFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_jingminhudong_content_fl, chatFragment).commit();
        // tempWeifaXh comes straight from the "xh" extra, so the intent must carry it. The stored
        // number is replaced before the send, and that new value is what onDestroy persists.
        if (!tempWeifaXh.equals(weifaXh)) {
            weifaXh = tempWeifaXh;
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The handler never reads the code 102. Only the arrival of the message
                    // matters.
                    mHandler.sendEmptyMessage(102);
                }
            }, 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        // The number is saved only here. If the screen is destroyed before the timer fires, the
        // record still counts as handled next time.
        MLSPUtil.put(mApplicationContext, "weifaXh", weifaXh);
    }

    @Event(R.id.top_title_back)
    private void onClick(View v) {
        finish();
    }
}
