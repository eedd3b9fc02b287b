// Stand-in for the Easemob (环信) chat SDK, which can't be had here: the callback its calls report to.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
