/*
 * Camera preview above a progress bar, recording up to ten seconds of video and sound into a new
 * mp4 file. The surface callbacks open the camera when the surface appears and release it when it
 * goes. record() ends any running recording, unlocks the camera to a fresh MediaRecorder and posts
 * a one-second tick. Each tick advances the bar; at MAX_TIME the tick stops recording and calls
 * the listener, while stop() ends early. The tick runs on the main looper and uses the same
 * camera, recorder and counter fields as record and stop.
 */
package com.example.binzhoutraffic.util;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;

/**
 * 录像视图：上面是相机预览，下面是录制进度条。record() 开始把相机画面和声音录到
 * /bzjj/video 下的一个新 mp4 文件，每秒计时一次，录满 MAX_TIME 秒自动停下并回调
 * OnRecordFinishListener；stop() 停止录制。
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {
    /**
     * External storage root plus /bzjj/video; record creates the directory before each recording.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/bzjj/video";
    // 最长录制秒数
    private static final int MAX_TIME = 10;
    private SurfaceView mSurfaceView;
    private ProgressBar mProgressBar;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mVecordFile;
    private int mTimeCount;
    private OnRecordFinishListener mOnRecordFinishListener;
    /**
     * Bound to the main looper so the tick may update the ProgressBar.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every second until the count reaches 10, so the bar fills in ten steps and
     * the listener runs after about ten seconds.
     */
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeCount++;
            mProgressBar.setProgress(mTimeCount);
            if (mTimeCount >= MAX_TIME) {
                stop();
                if (mOnRecordFinishListener != null) {
                    mOnRecordFinishListener.onRecordFinish();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The layout is built in code: the surface takes all leftover height through weight 1, and the
     * bar keeps its own height below it, with a max of 10 matching the tick count.
     */
    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(MAX_TIME);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording stops before the camera is released, because releaseRecorder locks the camera
        // again.
        stop();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Does nothing when a camera is already open; the preview is turned 90 degrees for portrait,
     * and any exception is printed and not rethrown.
     */
    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void record(OnRecordFinishListener onRecordFinishListener) {
        mOnRecordFinishListener = onRecordFinishListener;
        // Any running recording is ended first, so only one recorder holds the camera; openCamera
        // then reopens a camera released earlier.
        stop();
        openCamera();
        mTimeCount = 0;
        mProgressBar.setProgress(0);
        try {
            FileUtil.makeDir(FILE_PATH);
            // Named by the current time in milliseconds.
            mVecordFile = new File(FILE_PATH, System.currentTimeMillis() + ".mp4");
            // 文件先建好，录像从开始起就落在这个路径上
            mVecordFile.createNewFile();
            mMediaRecorder = new MediaRecorder();
            if (mCamera != null) {
                // The camera must be unlocked before MediaRecorder can use it; releaseRecorder
                // locks it again for the preview.
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
            }
            mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            // MediaRecorder requires sources before the output format and size, bit rate and
            // encoders after it; reordering these calls throws IllegalStateException.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoSize(640, 480);
            // 1024 * 1024 = 1,048,576 bits per second.
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            // Marks the file to play rotated 90 degrees, matching the preview orientation.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mVecordFile.getPath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The first tick comes after one second; the counter was reset to 0 above.
            mHandler.postDelayed(mTick, 1000);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the recorder is freed and the camera locked again; the created file is
            // kept, no tick is posted and the listener is not called.
            releaseRecorder();
        }
    }

    // 停止录制，预览继续；已停时什么也不做
    public void stop() {
        // Removing the tick first keeps a pending tick from running after the recorder is gone.
        mHandler.removeCallbacks(mTick);
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停下时没有数据，stop 会抛出
            }
            // The recorder is released even when stop threw.
            releaseRecorder();
        }
    }

    /**
     * Locks the camera only when a recorder existed, pairing with the unlock in record.
     */
    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    /**
     * Whole seconds recorded so far, from 0 to 10.
     */
    public int getTimeCount() {
        return mTimeCount;
    }

    /**
     * File of the latest recording, or null before the first record call; it is kept after stop.
     */
    public File getmVecordFile() {
        return mVecordFile;
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }
}
