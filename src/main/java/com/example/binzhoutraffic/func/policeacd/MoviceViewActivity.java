/*
 * Records video while the shoot button is held and returns the file path to the caller under
 * "videoPath" with result code 2003. Pressing the button starts MovieRecorderView.record. A
 * release with a time count above 1 posts to the handler, which runs finishActivity; a shorter
 * clip is deleted and the recording stopped. The recorder's own finish callback posts the same
 * message. isFinish decides whether a posted message actually closes the screen.
 */
package com.example.binzhoutraffic.func.policeacd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.util.MovieRecorderView;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频拍摄界面
 */
@ContentView(R.layout.activity_moviceview)
public class MoviceViewActivity extends BaseBackActivity {

    @ViewInject(R.id.movieRecorderView)
    MovieRecorderView mRecorderView;
    @ViewInject(R.id.shoot_button)
    Button mShootBtn;
    /**
     * onSaveInstanceState clears this and onResume sets it again, so a message handled while the
     * state is saved does not return a result.
     */
    private boolean isFinish = true;
    /**
     * The handler is created during construction on the UI thread, so finishActivity runs there
     * whichever thread posts the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下时候录制视频
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            handler.sendEmptyMessage(1);
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A count of 1 or less is treated as too short.
                    if (mRecorderView.getTimeCount() > 1) {// 释放结束 1秒最低判断
                        handler.sendEmptyMessage(1);
                    } else {
                        if (mRecorderView.getmVecordFile() != null) {
                            mRecorderView.getmVecordFile().delete();// 删除
                        }
                        mRecorderView.stop();
                        Toasters("视频录制时间太短");
                    }
                }
                // Consuming every event, including ACTION_DOWN, is what makes the later ACTION_UP
                // reach this listener.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isFinish = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isFinish = false;
        mRecorderView.stop();
    }

    /**
     * 视频录制完成后返回界面
     */
    private void finishActivity() {
        if (isFinish) {
            mRecorderView.stop();
            File vecordFile = mRecorderView.getmVecordFile();
            String filePath = vecordFile.toString();
            Intent intent = new Intent();
            intent.putExtra("videoPath", filePath);
            setResult(2003, intent);
            finish();
        }
    }
}
