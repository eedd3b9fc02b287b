// Stand-in for the Umeng social SDK (友盟分享/第三方登录), which can't be had here: an image to share
// (nothing is shared here, so the image is not kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
