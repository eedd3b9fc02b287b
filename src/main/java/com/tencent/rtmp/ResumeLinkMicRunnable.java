/*
 * Resumes the link-mic pusher when one exists, and otherwise does nothing.
 */
package com.tencent.rtmp;

final class ResumeLinkMicRunnable implements Runnable {
    final TXLinkMic linkMic;

    ResumeLinkMicRunnable(TXLinkMic linkMic) {
        this.linkMic = linkMic;
    }

    @Override
    public final void run() {
        if (this.linkMic.mLivePusher != null) {
            this.linkMic.mLivePusher.resumePusher();
        }
    }
}
