/*
 * Posted by AccelerateUrlThread after every attempt has failed; it reports a null play URL for the
 * requested stream name to the link-mic listener, if one is set.
 */
package com.tencent.rtmp;

final class NotifyAccelerateFailRunnable implements Runnable {
    final AccelerateUrlThread fetcher;

    NotifyAccelerateFailRunnable(AccelerateUrlThread fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        if (this.fetcher.linkMic.mLinkMicListener != null) {
            this.fetcher.linkMic.mLinkMicListener.onGetAccelerateStreamPlayUrl(this.fetcher.streamNameForPlay, null);
        }
    }
}
