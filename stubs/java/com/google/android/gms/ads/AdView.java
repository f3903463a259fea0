package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner view: records that it was destroyed.
 */
public class AdView {
    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
