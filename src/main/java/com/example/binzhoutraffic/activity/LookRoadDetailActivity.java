/*
 * Plays a camera's RTMP live stream for a road taken from a sticky LukouShipin.ResultObjBean
 * event, which also supplies the title. The player is stopped on destroy. The sticky event is
 * removed unless the destroy comes from a configuration change.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.LukouShipin;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 路口视频：播放所选路口摄像头的直播流
 */
@ContentView(R.layout.act_lookroad_detail)
public class LookRoadDetailActivity extends BaseBackActivity {
    @ViewInject(R.id.act_lookroad_detail_video)
    private TXCloudVideoView videoView;
    private TXLivePlayer livePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sticky event must be posted before this screen starts, because lukou is used without
        // a null check.
        LukouShipin.ResultObjBean lukou = EventBus.getDefault().getStickyEvent(LukouShipin.ResultObjBean.class);
        setTitle(R.id.top_title_tv, lukou.getRoadName());
        setBack(R.id.top_title_back);

        livePlayer = new TXLivePlayer(mContext);
        livePlayer.setPlayerView(videoView);
        livePlayer.startPlay(lukou.getCameraUrl(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        livePlayer.stopPlay(true);
        // Keeping the event through a rotation lets the recreated activity read the same road
        // again.
        if (!isChangingConfigurations()) {
            EventBus.getDefault().removeStickyEvent(LukouShipin.ResultObjBean.class);
        }
    }
}
