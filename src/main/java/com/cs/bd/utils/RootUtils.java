/*
 * Detects root by probing a fixed list of directories for a file named su. The first hit returns
 * true; no such file anywhere returns false.
 */
package com.cs.bd.utils;

import java.io.File;

/**
 * Root detection.
 */
public class RootUtils {

    /**
     * Directories where a su binary lives on a rooted device
     */
    public static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/", "/su/bin/"};

    /**
     * Whether a su binary is present.
     */
    public static boolean isRooted() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
