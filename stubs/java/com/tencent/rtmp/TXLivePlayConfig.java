// Stand-in for the Tencent LiteAV SDK's play settings (com.tencent.rtmp), which can't be had here.
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
