// Stand-in for the Umeng social SDK (友盟分享/第三方登录), a sign-in service that can't be had here: QQ and
// WeChat sign-in complete at once with the test identity the settings give (binzhoutraffic.oauth.openid,
// and binzhoutraffic.oauth.unionid for WeChat), or report an error when no openid is set; deleting the
// authorization completes at once.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    /** No sign-in page is ever opened, so no result comes back to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        String openid = System.getProperty("binzhoutraffic.oauth.openid", "");
        if (openid.isEmpty()) {
            listener.onError(platform, action, new Throwable("没有可用的" + platform + "账号"));
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", openid);
        String unionid = System.getProperty("binzhoutraffic.oauth.unionid", "");
        if (platform == SHARE_MEDIA.WEIXIN && !unionid.isEmpty()) {
            data.put("unionid", unionid);
        }
        listener.onComplete(platform, action, data);
    }
}
