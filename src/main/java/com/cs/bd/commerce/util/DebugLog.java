package com.cs.bd.commerce.util;

/**
 * Process-wide switch for the SDK's debug logging. Off until the app turns it on.
 */
public class DebugLog {

    public static volatile boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
