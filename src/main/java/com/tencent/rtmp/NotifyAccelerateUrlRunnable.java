/*
 * Posted by AccelerateUrlThread when a matching stream is found; it passes the rtmp URL and the
 * requested stream name to the link-mic listener, and does nothing when no listener is set.
 */
package com.tencent.rtmp;

final class NotifyAccelerateUrlRunnable implements Runnable {
    final AccelerateUrlThread fetcher;
    final String playUrl;

    NotifyAccelerateUrlRunnable(AccelerateUrlThread fetcher, String playUrl) {
        this.fetcher = fetcher;
        this.playUrl = playUrl;
    }

    @Override
    public final void run() {
        if (this.fetcher.linkMic.mLinkMicListener != null) {
            this.fetcher.linkMic.mLinkMicListener.onGetAccelerateStreamPlayUrl(this.fetcher.streamNameForPlay, this.playUrl);
        }
    }
}
