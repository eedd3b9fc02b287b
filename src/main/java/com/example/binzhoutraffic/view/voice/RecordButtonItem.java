/*
 * A push-to-talk button variant that times recordings with its own clock and a recording flag
 * rather than with the touch event's times. A down event starts the recorder and notes the start
 * time; up, cancel or an outside call to stopVoice ends the recording. stopVoice deletes
 * recordings shorter than MIN_TIME, reports a failed start, or passes the file path to the
 * listener. The flag makes a second down while recording, and any stop when idle, do nothing.
 */
package com.example.binzhoutraffic.view.voice;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

/**
 * 按住录音的按钮（举报语音的空白格）：按下开始录音，松开（或列表上松手时 stopVoice()）结束，
 * 录音不满 1 秒时删掉，否则把录音文件交给 RecordListener。
 */
public class RecordButtonItem extends Button {
    private static final long MIN_TIME = 1000;
    private AudioRecorder audioRecorder;
    private RecordListener recordListener;
    /**
     * Guards both directions: no second start while recording, no stop handling when idle.
     */
    private boolean recording = false;
    /**
     * Uptime in milliseconds taken just after the recorder started.
     */
    private long startTime;

    public RecordButtonItem(Context context) {
        super(context);
    }

    public RecordButtonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without a recorder the down event is still consumed, and the later up is ignored
                // because recording stays false.
                if (audioRecorder != null && !recording) {
                    audioRecorder.start();
                    // Measured on SystemClock's uptime after start returns, not from the event's
                    // down time, so the time spent starting the recorder is not counted.
                    startTime = SystemClock.uptimeMillis();
                    recording = true;
                    setText("松开 结束");
                }
                // Returning true for the down event is what makes the view receive the matching up
                // or cancel.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopVoice();
                return true;
            // Moves and other actions get the Button's normal handling.
            default:
                return super.onTouchEvent(event);
        }
    }

    // 结束录音，正在录时才起作用
    public void stopVoice() {
        if (!recording) {
            return;
        }
        // Cleared first, so a second stopVoice call, for example from the list, returns at once.
        recording = false;
        audioRecorder.stop();
        setText("按住 录音");
        // Started at 10000 and stopped at 10600 gives 600 < 1000, so the file is deleted and the
        // too-short message shown.
        if (SystemClock.uptimeMillis() - startTime < MIN_TIME) {
            audioRecorder.deleteOldFile();
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
        } else if (audioRecorder.getFilePath() == null) {
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        } else if (recordListener != null) {
            recordListener.recordEnd(audioRecorder.getFilePath());
        }
    }

    public interface RecordListener {
        void recordEnd(String filePath);
    }
}
