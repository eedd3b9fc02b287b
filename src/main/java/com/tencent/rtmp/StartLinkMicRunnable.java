/*
 * Starts publishing the local co-host stream. It shows the given view, gives the push URL to the
 * push listener and stores the room id as the link-mic session id in the push config. It then
 * applies that config, starts the camera preview in the view and starts pushing to the stream URL.
 */
package com.tencent.rtmp;

import com.tencent.rtmp.ui.TXCloudVideoView;

final class StartLinkMicRunnable implements Runnable {
    final TXLinkMic linkMic;
    final TXCloudVideoView view;
    final String strRoomID;
    final String streamID;

    StartLinkMicRunnable(TXLinkMic linkMic, TXCloudVideoView view, String streamID, String strRoomID) {
        this.linkMic = linkMic;
        this.view = view;
        this.streamID = streamID;
        this.strRoomID = strRoomID;
    }

    @Override
    public final void run() {
        this.linkMic.mLivePushVideoView = this.view;
        // 0 is View.VISIBLE.
        this.linkMic.mLivePushVideoView.setVisibility(0);
        this.linkMic.mLivePushListener.setPushUrl(this.streamID);
        // Set before setConfig so that the pusher receives the session id.
        this.linkMic.mLivePushConfig.setLinkMicSessionID(this.strRoomID);
        this.linkMic.mLivePusher.setConfig(this.linkMic.mLivePushConfig);
        this.linkMic.mLivePusher.startCameraPreview(this.linkMic.mLivePushVideoView);
        this.linkMic.mLivePusher.startPusher(this.streamID);
    }
}
