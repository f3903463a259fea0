/*
 * Logging for the HTTP module. Info lines always reach Logcat; debug lines do so only while the
 * static debugEnabled switch is on.
 */
package com.base.http;

import android.util.Log;

/**
 * Http模块日志
 */
public class HttpLog {

    /**
     * 是否输出调试日志
     */
    public static boolean debugEnabled = false;

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
