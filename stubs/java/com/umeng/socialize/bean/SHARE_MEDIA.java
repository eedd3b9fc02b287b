// Stand-in for the Umeng social SDK (友盟分享/第三方登录), which can't be had here: its platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, QZONE
}
