/*
 * Stops the player stored for the URL with stopPlay(true) when there is one, then removes the map
 * entry; removing an absent key has no effect.
 */
package com.tencent.rtmp;

import android.util.Pair;

final class StopPlayRunnable implements Runnable {
    final TXLinkMic linkMic;
    final String playUrl;

    StopPlayRunnable(TXLinkMic linkMic, String playUrl) {
        this.linkMic = linkMic;
        this.playUrl = playUrl;
    }

    @Override
    public final void run() {
        if (this.linkMic.mMapLivePlayers.containsKey(this.playUrl)) {
            ((TXLivePlayer) ((Pair) this.linkMic.mMapLivePlayers.get(this.playUrl)).first).stopPlay(true);
        }
        this.linkMic.mMapLivePlayers.remove(this.playUrl);
    }
}
