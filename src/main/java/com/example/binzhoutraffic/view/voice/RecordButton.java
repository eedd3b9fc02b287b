/*
 * A push-to-talk button that drives a shared AudioRecorder from touch events. Pressing starts a
 * recording; lifting or cancelling stops it and checks the gesture's length from the event's own
 * times. A gesture under MIN_TIME has its file deleted, a failed start is reported, and otherwise
 * the file path goes to the listener. While voice is 1, or before a recorder is set, touches fall
 * through to normal Button handling and nothing is recorded.
 */
package com.example.binzhoutraffic.view.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

/**
 * 按住录音、松开结束的按钮。录音不足 MIN_TIME 毫秒时删掉并提示，否则把录音文件交给 RecordListener。
 * setVoice(1) 表示这一格已有录音：显示“已录音”，不再录；setVoice(0) 恢复为空格。
 */
public class RecordButton extends Button {
    /**
     * Milliseconds, compared against the up event's time minus its down time.
     */
    private static final long MIN_TIME = 1000;
    private AudioRecorder audioRecorder;
    private RecordListener recordListener;
    /**
     * Only the value 1 locks the button; any other value is treated as empty.
     */
    private int voice = 0;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVoice(0);
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setVoice(int voice) {
        this.voice = voice;
        setText(voice == 1 ? "已录音" : "按住录音");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Normal Button handling applies here, so click listeners still work on a locked button.
        if (voice == 1 || audioRecorder == null) {
            return super.onTouchEvent(event);
        }
        // getAction is not masked, so pointer events from a second finger match no case and are
        // consumed, as are moves.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setText("松开结束");
                audioRecorder.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                audioRecorder.stop();
                // Release always resets the button to empty; only the caller, through setVoice(1),
                // can mark it as recorded.
                setVoice(0);
                // Down at 5000 and up at 5800 give 800 < 1000, so the file is deleted. This check
                // comes first, so a short press that also failed to start shows the too-short
                // message.
                if (event.getEventTime() - event.getDownTime() < MIN_TIME) {
                    audioRecorder.deleteOldFile();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else if (audioRecorder.getFilePath() == null) {
                    Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
                } else if (recordListener != null) {
                    recordListener.recordEnd(audioRecorder.getFilePath());
                }
                break;
        }
        // Every event is consumed while recording is possible, so the Button's own click handling
        // never runs.
        return true;
    }

    public interface RecordListener {
        void recordEnd(String filePath);
    }
}
