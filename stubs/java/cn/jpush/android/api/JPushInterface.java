// Stand-in for the JPush (极光推送) SDK, which can't be had here: no push service is reached, the alias
// is taken as set (code 0) and reported back to the callback.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(0, alias, null);
    }
}
