// Stand-in for the Tencent LiteAV SDK's link-mic class (com.tencent.rtmp), which can't be had here: holds the
// package-private members the in-tree com/tencent/rtmp pieces read; pushing and playing go to the plain
// TXLivePusher/TXLivePlayer stand-ins. Nothing in the app starts it.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public class TXLinkMic {
    static final String TAG = "TXLinkMic";
    static TrustManager mTrustManager = new PlatformTrustManager();
    static HostnameVerifier mHostNameVerifier = new PlatformHostnameVerifier();

    /** Told the accelerated play URL of a stream, or null when it could not be had. */
    public interface LinkMicListener {
        void onGetAccelerateStreamPlayUrl(String streamName, String playUrl);
    }

    final Context mContext;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    LinkMicListener mLinkMicListener;
    final TXLivePlayConfig mLivePlayConfig = new TXLivePlayConfig();
    final TXLivePushConfig mLivePushConfig = new TXLivePushConfig();
    final PushListener mLivePushListener = new PushListener();
    TXCloudVideoView mLivePushVideoView;
    final TXLivePusher mLivePusher;
    final Map<String, Pair<TXLivePlayer, PlayerListener>> mMapLivePlayers = new HashMap<>();

    public TXLinkMic(Context context) {
        mContext = context;
        mLivePusher = new TXLivePusher(context);
    }

    /** Listens to one player, by its URL. */
    class PlayerListener {
        String playUrl;

        void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }
    }

    /** Listens to the local pusher. */
    class PushListener {
        String pushUrl;

        void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }
    }

    boolean existPlayUrl(String playUrl) {
        return mMapLivePlayers.containsKey(playUrl);
    }

    /** The player's play type of the URL, -1 when it can't be played. */
    int getPlayType(String playUrl) {
        return playUrl.startsWith("rtmp://") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : -1;
    }

    /** The stream id: the URL's last path segment without its extension. */
    String getStreamIDByStreamUrl(String streamUrl) {
        String name = Uri.parse(streamUrl).getLastPathSegment();
        return name == null ? null : name.replaceFirst("\\.[^.]*$", "");
    }

    void stopPlayStream(String playUrl) {
        mHandler.post(new StopPlayRunnable(this, playUrl));
    }
}
