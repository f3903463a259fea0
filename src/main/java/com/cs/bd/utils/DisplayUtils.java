/*
 * Static screen width and height in pixels; both stay 0 until they are set.
 */
package com.cs.bd.utils;

/**
 * Screen size in pixels, filled in when the ad SDK starts.
 */
public class DisplayUtils {

    public static int screenWidth;

    public static int screenHeight;
}
