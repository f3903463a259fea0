/*
 * Small shared helpers: empty checks, lenient int parsing, JSON text, loaded-class checks through
 * ClassLoader.findLoadedClass by reflection, and connectivity through ConnectivityManager. Each
 * helper turns a failure into a default value instead of throwing.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * String, class and network helpers shared by the SDK.
 */
public class StringUtils {

    /**
     * Name of the current process, cached by the first caller that looks it up
     */
    public static String currentProcessName;

    /**
     * True for null or ""
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Parses a decimal int; null or non-numeric text gives the default.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            // trim lets " 42 " parse as 42. Null text throws NullPointerException, which the catch
            // turns into the default, just as it does for "4x".
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The JSON text of an object; null stays null.
     */
    public static String jsonToString(JSONObject json) {
        return json == null ? null : json.toString();
    }

    /**
     * Whether the named class has already been loaded by the SDK's class loader (false when that
     * can't be told).
     */
    public static boolean isClassLoaded(String className) {
        try {
            // findLoadedClass is protected, so it is reached by reflection; any failure, such as
            // the method being hidden or access being refused, reports false.
            Method findLoadedClass = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            findLoadedClass.setAccessible(true);
            // Only the loader that loaded StringUtils is asked, so a class loaded by another
            // loader counts as not loaded.
            return findLoadedClass.invoke(StringUtils.class.getClassLoader(), className) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Whether a network is connected now. A null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
