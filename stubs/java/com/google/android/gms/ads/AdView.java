package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner view. Nothing in the project loads one, so destroy has
 * nothing to free.
 */
public class AdView {
    public void destroy() {
    }
}
