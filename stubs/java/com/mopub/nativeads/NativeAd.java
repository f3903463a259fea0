package com.mopub.nativeads;

/**
 * Stand-in for a MoPub native ad: keeps its event listener and records that it was destroyed.
 */
public class NativeAd {
    private MoPubNativeEventListener moPubNativeEventListener;
    private boolean destroyed;

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        moPubNativeEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Hears the native ad's events.
     */
    public interface MoPubNativeEventListener {
    }
}
