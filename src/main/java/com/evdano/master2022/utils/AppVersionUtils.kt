/*
 * Reads the installed version code and compares it with the one stored in AppPrefs to detect an
 * upgrade.
 */
package com.evdano.master2022.utils

import android.content.Context
import android.content.pm.PackageManager

object AppVersionUtils {
    fun getVersionCode(context: Context): Int {
        val packageName = context.packageName
        var versionCode = 0
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // Returns 0 if the package lookup fails.
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    fun isVersionChanged(context: Context): Boolean {
        val saveVersionCode = AppPrefs.versionCode
        // A stored value of 0 counts as "unchanged", so the first run is never reported as a
        // version change.
        if (saveVersionCode == 0) {
            return false
        }
        return getVersionCode(context) != saveVersionCode
    }
}
