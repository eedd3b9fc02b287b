/*
 * Thin switch over android.util.Log: messages are written only when isLog is true, and here it is
 * false.
 */
package com.example.binzhoutraffic.util;

import android.util.Log;

public class SysLog {
    public static final boolean isLog = false;

    public static void logInfo(String tag, String msg) {
        if (isLog)
            Log.i(tag, msg);
    }

    public static void logErr(String tag, String msg) {
        if (isLog)
            Log.e(tag, msg);
    }
}
