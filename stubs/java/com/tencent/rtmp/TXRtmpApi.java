// Stand-in for the Tencent LiteAV SDK's native push interface (com.tencent.rtmp), which can't be had here:
// no native encoder, so no video size is known and audio is dropped.
package com.tencent.rtmp;

public class TXRtmpApi {
    public static int[] getVideoSize() {
        return null;
    }

    public static void sendAudioWithPCM(byte[] pcm, boolean mute, boolean silent) {
    }
}
