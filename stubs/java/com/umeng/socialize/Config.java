// Stand-in for the Umeng social SDK (友盟分享/第三方登录), which can't be had here: its settings.
package com.umeng.socialize;

import android.app.ProgressDialog;

public class Config {

    /** The dialog the SDK would show while sharing; set by the app, unused here. */
    public static ProgressDialog dialog;
}
