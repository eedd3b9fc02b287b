// Stand-in for the Tencent LiteAV SDK's push settings (com.tencent.rtmp), which can't be had here: the
// settings the in-tree BackgroundPublisher and link-mic pieces read and set.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    public int mAudioSample = 44100;
    /** What is pushed while paused: 1 the picture, 2 silence. */
    public int mPauseFlag = 1;
    public int mPauseFps = 5;
    public Bitmap mPauseImg;
    /** Seconds. */
    public int mPauseTime = 300;
    String linkMicSessionID = "";

    public void setLinkMicSessionID(String sessionID) {
        linkMicSessionID = sessionID;
    }
}
