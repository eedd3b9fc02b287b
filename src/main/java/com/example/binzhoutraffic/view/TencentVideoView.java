/*
 * Plays the video whose address arrives in the intent extra "playUrl" in a VideoView with the
 * standard playback controls, and starts it as soon as the screen is created. Tapping the title
 * bar's back button closes the screen.
 */
package com.example.binzhoutraffic.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 播放视频：extra playUrl 是视频的网址
 */
@ContentView(R.layout.activity_tencent_video)
public class TencentVideoView extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    @ViewInject(R.id.video_view)
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("播放视频");
        // The MediaController gives the play, pause and seek overlay, anchored to this VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("playUrl")));
        // start() may come before the stream is prepared; VideoView remembers the request and
        // begins playing once preparation finishes.
        videoView.start();
    }

    /**
     * xUtils sends taps on top_title_back to this private method.
     */
    @Event({R.id.top_title_back})
    private void onClick(View view) {
        finish();
    }
}
