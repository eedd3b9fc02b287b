// Stand-in for the Tencent LiteAV SDK's live player (com.tencent.rtmp), which can't be had here: a video
// decoder and renderer, so it only keeps the stream it is told to play and the view to play it in.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;

    private TXCloudVideoView view;
    private String playUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayListener(TXLinkMic.PlayerListener listener) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public int startPlay(String playUrl, int playType) {
        this.playUrl = playUrl;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playUrl = null;
        return 0;
    }
}
