package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral splash load listener.
 */
public interface MBSplashLoadListener {
    void isSupportZoomOut(MBridgeIds ids, boolean supported);

    void onLoadFailed(MBridgeIds ids, String message, int requestType);

    void onLoadSuccessed(MBridgeIds ids, int requestType);
}
