/*
 * Ends local co-host publishing. It clears the session id, stops the camera preview and the
 * pusher, then hides and forgets the preview view.
 */
package com.tencent.rtmp;

final class StopLinkMicRunnable implements Runnable {
    final TXLinkMic linkMic;

    StopLinkMicRunnable(TXLinkMic linkMic) {
        this.linkMic = linkMic;
    }

    @Override
    public final void run() {
        this.linkMic.mLivePushConfig.setLinkMicSessionID("");
        this.linkMic.mLivePusher.stopCameraPreview(true);
        this.linkMic.mLivePusher.stopPusher();
        if (this.linkMic.mLivePushVideoView != null) {
            // 8 is View.GONE.
            this.linkMic.mLivePushVideoView.setVisibility(8);
            this.linkMic.mLivePushVideoView = null;
        }
    }
}
