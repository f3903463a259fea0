package com.mopub.nativeads;

/**
 * Stand-in for a MoPub native ad. Nothing in the project loads one, so it has no events to tell
 * and destroy has nothing to free.
 */
public class NativeAd {
    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public void destroy() {
    }

    /**
     * Hears the native ad's events.
     */
    public interface MoPubNativeEventListener {
    }
}
