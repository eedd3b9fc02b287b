// Stand-in for the JPush (极光推送) SDK, which can't be had here: result of setting tags/alias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
