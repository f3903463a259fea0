package com.facebook.ads;

/**
 * Stand-in for the Audience Network banner view: records that it was destroyed.
 */
public class AdView implements Ad {
    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
