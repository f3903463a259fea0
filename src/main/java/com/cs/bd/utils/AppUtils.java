/*
 * Reads package facts from PackageManager and maps NameNotFoundException to null or -1 instead of
 * letting it escape.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about an installed package.
 */
public class AppUtils {

    /**
     * {first install time, last update time} of the package in ms, or null when it is not
     * installed.
     */
    public static long[] getInstallTimes(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Both values are milliseconds since the epoch; equal values mean the package has not
            // been updated since it was installed.
            return new long[]{info.firstInstallTime, info.lastUpdateTime};
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, so callers must check before indexing.
            return null;
        }
    }

    /**
     * Version code of the package, or -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
