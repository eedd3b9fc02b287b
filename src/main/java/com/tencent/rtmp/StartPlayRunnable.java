/*
 * Starts one remote player for playUrl in the given view. It skips a null URL or view, a URL that
 * already has a player, and a URL whose play type is negative. The player and its listener are
 * stored in mMapLivePlayers under the URL before playback starts, so stop runnables can find them.
 */
package com.tencent.rtmp;

import android.util.Pair;

import com.tencent.rtmp.ui.TXCloudVideoView;

final class StartPlayRunnable implements Runnable {
    final TXLinkMic linkMic;
    final TXCloudVideoView view;
    final String playUrl;

    StartPlayRunnable(TXLinkMic linkMic, String playUrl, TXCloudVideoView view) {
        this.linkMic = linkMic;
        this.playUrl = playUrl;
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.playUrl != null && this.view != null && !this.linkMic.existPlayUrl(this.playUrl)) {
            int playType = this.linkMic.getPlayType(this.playUrl);
            // A negative type means the URL is not playable, and nothing is created.
            if (playType >= 0) {
                TXLinkMic.PlayerListener playerListener = this.linkMic.new PlayerListener();
                TXLivePlayer livePlayer = new TXLivePlayer(this.linkMic.mContext);
                // Stored before startPlay, so the URL counts as existing from this point on.
                this.linkMic.mMapLivePlayers.put(this.playUrl, Pair.create(livePlayer, playerListener));
                playerListener.setPlayUrl(this.playUrl);
                livePlayer.setPlayerView(this.view);
                livePlayer.enableHardwareDecode(true);
                livePlayer.setRenderRotation(0);
                livePlayer.setRenderMode(0);
                livePlayer.setPlayListener(playerListener);
                livePlayer.setConfig(this.linkMic.mLivePlayConfig);
                livePlayer.startPlay(this.playUrl, playType);
            }
        }
    }
}
