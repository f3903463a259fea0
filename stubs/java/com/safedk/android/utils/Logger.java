package com.safedk.android.utils;

/**
 * Stand-in for the SafeDK instrumentation logger, which notes the platform calls it wraps. The
 * stand-in keeps no log.
 */
public class Logger {
    public static void d(String message) {
    }
}
