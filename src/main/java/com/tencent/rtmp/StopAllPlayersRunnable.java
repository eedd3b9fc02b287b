/*
 * Stops every remote player by calling stopPlayStream for each URL key in mMapLivePlayers.
 */
package com.tencent.rtmp;

final class StopAllPlayersRunnable implements Runnable {
    final TXLinkMic linkMic;

    StopAllPlayersRunnable(TXLinkMic linkMic) {
        this.linkMic = linkMic;
    }

    @Override
    public final void run() {
        for (String playUrl : this.linkMic.mMapLivePlayers.keySet()) {
            this.linkMic.stopPlayStream(playUrl);
        }
    }
}
