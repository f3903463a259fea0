/*
 * Tells whether a package is installed by asking PackageManager for its info.
 * NameNotFoundException means no, and that also covers packages hidden from this app.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package lookups.
 */
public class PackageUtils {

    /**
     * Whether the package is installed (and visible to this app).
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
