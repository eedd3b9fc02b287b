/*
 * Listener for string replies, tagged with the caller's request flag.
 */
package com.example.binzhoutraffic.httpUtil;

public interface ICallBackJson {
    public void requestJsonOnSucceed(String s, int msgFlag);

    public void requestJsonOnError(int msgFlag);
}
