package com.facebook.ads;

/**
 * Stand-in for the Audience Network native ad base. No view is ever registered with the stand-in,
 * so unregisterView has nothing to undo and destroy nothing to free.
 */
public abstract class NativeAdBase implements Ad {
    public void unregisterView() {
    }

    public void destroy() {
    }
}
