package com.facebook.ads;

/**
 * Stand-in for the Audience Network native ad base. No view is ever registered with the stand-in,
 * so unregisterView has nothing to undo; destroy records that it was destroyed.
 */
public abstract class NativeAdBase implements Ad {
    private boolean destroyed;

    public void unregisterView() {
    }

    public void destroy() {
        destroyed = true;
    }
}
