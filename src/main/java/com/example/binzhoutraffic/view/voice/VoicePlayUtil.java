/*
 * Plays one clip at a time from a local path or a URL through a single MediaPlayer it owns.
 * onClickPlay releases any current player, builds a new one with this object as its listener and
 * prepares it asynchronously; playback begins in onPrepared. Completion, a playback error or a
 * failed setup each release the player and send message 1 to the handler. A stop made through
 * stopPlayVoice sends no message, so callers reset their own UI in that case.
 */
package com.example.binzhoutraffic.view.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * 播放一段录音（本地路径或网址）。播完或播放出错时给 handler 发消息 1。
 */
public class VoicePlayUtil implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private Context context;
    private Handler handler;
    private MediaPlayer mediaPlayer;

    public VoicePlayUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    // 停掉正在播的，再播这一段
    public void onClickPlay(String path) {
        // The previous player is released without a message to the handler.
        stopPlayVoice();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(path);
            // Returns at once; onPrepared starts playback when the source is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or a rejected source is handled like the end of playback: the player is
            // released and message 1 is sent.
            stopPlayVoice();
            handler.sendEmptyMessage(1);
        }
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released before the handler is told, so a new onClickPlay from the handler starts from
        // an empty state.
        stopPlayVoice();
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayVoice();
        handler.sendEmptyMessage(1);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, and message 1 is sent once.
        return true;
    }
}
