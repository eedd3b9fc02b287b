/*
 * Records microphone audio to a new AMR-NB file under a fixed external-storage folder on each
 * start call. start first ends any running session, creates the file and configures a
 * MediaRecorder; on any failure it cleans up and leaves the path null. stop releases the recorder
 * but keeps the path, so callers can read getFilePath afterwards and call deleteOldFile to discard
 * a recording they reject.
 */
package com.example.binzhoutraffic.view.voice;

import android.media.MediaRecorder;
import android.os.Environment;

import com.example.binzhoutraffic.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音机：录音按钮按下时 start()，松开时 stop()，录音文件在 getFilePath()，
 * 录得太短时 deleteOldFile() 删掉。每次 start() 录到 /bzjj/voice 下的一个新 amr 文件。
 */
public class AudioRecorder {
    /**
     * Resolved once, when the class is first loaded, from the external storage directory at that
     * moment.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/bzjj/voice";
    private MediaRecorder recorder;
    private String filePath;

    public void start() {
        // A recorder left running by an earlier start is stopped and released first; its file is
        // kept.
        stop();
        // Cleared early so any failure before the file exists leaves getFilePath returning null.
        filePath = null;
        try {
            FileUtil.makeDir(FILE_PATH);
            // Named after the current millisecond, e.g. 1700000000000.amr, giving each start its
            // own file.
            File file = new File(FILE_PATH, System.currentTimeMillis() + ".amr");
            // 文件先建好，录音从开始起就落在这个路径上
            file.createNewFile();
            filePath = file.getPath();
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder and
            // output file, then prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stop();
            // Must run before filePath is cleared, since it finds the file through that field;
            // afterwards a null path tells callers the start failed.
            deleteOldFile();
            filePath = null;
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 没录到数据时 stop 会抛出，文件照样保留
            }
            // Release runs even when stop threw, and the field is cleared so calling stop again
            // does nothing.
            recorder.release();
            recorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The path stays set after deletion, so getFilePath can still return a path whose file is
     * gone.
     */
    public void deleteOldFile() {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }
}
