/*
 * Static holders for the SDK's file locations; all stay null until set elsewhere, except
 * defaultRootDir.
 */
package com.cs.bd.ad;

import android.os.Environment;

/**
 * Where the ad SDK keeps its files. AdManager.init resolves the root (the app's OBB directory, else
 * the default root) and the directories below it.
 */
public class AdPathConfig {

    public static String rootDir;

    /**
     * Read once, when the class loads, from external storage.
     */
    public static String defaultRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String cacheFileDir;

    public static String cacheImageDir;

    public static String debugIniPath;
}
