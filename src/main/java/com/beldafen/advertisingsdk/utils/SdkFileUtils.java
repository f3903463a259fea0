/*
 * Reads small text files from an advertising_sdk folder on external storage, checks whether files
 * exist, and creates the folder. Every access is gated by the static disabled flag, which starts
 * true and is changed only by setup. Until setup(true) runs, reads return null and existence
 * checks return false.
 */
package com.beldafen.advertisingsdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class SdkFileUtils {
    /**
     * Built once at class load from the external storage path.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/advertising_sdk";
    public static boolean disabled = true;

    public static String readFile(String filePath) {
        if (disabled) return null;

        String storageState = Environment.getExternalStorageState();
        boolean sdCardExist = storageState != null && storageState.equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            String absPath = rootDir + "/" + filePath;
            boolean exist = fileExists(absPath);
            // A missing file and unmounted storage both yield null.
            if (!exist) return null;

            InputStream fileInputStream = null;
            byte[] buffer = null;
            try {
                File file = new File(absPath);
                fileInputStream = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(fileInputStream);
                BufferedInputStream bis = new BufferedInputStream(dis);
                int size = (int) file.length();
                buffer = new byte[size];
                bis.read(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            String fileContent = null;
            if (buffer != null) {
                try {
                    fileContent = new String(buffer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(fileContent)) {
                // All newlines are removed first, then outer whitespace, so "a\nb\n " becomes
                // "ab"; empty content yields null.
                return fileContent.replaceAll("\n", "").trim();
            }
        }
        return null;
    }

    public static boolean existsInRootDir(String fileName) {
        if (disabled) {
            return false;
        }
        // No separator is added here, unlike readFile, so fileName needs a leading slash, for
        // example "/flag".
        String filePath = rootDir + fileName;
        if (fileExists(filePath)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean fileExists(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setup(boolean enable) {
        disabled = (!enable);
        if (enable) {
            if (!fileExists(rootDir)) {
                File file = new File(rootDir);
                // mkdir creates only the final folder level, so its parent must already exist.
                file.mkdir();
            }
        }
    }
}
