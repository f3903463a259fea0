/*
 * Relays Mintegral splash load events to AppOpenAdManager. A failure becomes a no-fill on the
 * pending load callback, and a success wraps the MBridgeIds into an AdResponse for that callback.
 * Zoom-out support is recorded on SplashHelper for the dismiss step.
 */
package com.beldafen.advertisingsdk.mbsplash;

import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.sdk.bean.AdResponse;
import com.beldafen.advertisingsdk.openad.AppOpenAdManager;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.ArrayList;

public class SplashLoadListener implements MBSplashLoadListener {
    public final SplashHelper helper;

    public final AppOpenAdManager manager;

    public final AdLoader loader;

    public SplashLoadListener(SplashHelper helper, AppOpenAdManager manager, AdLoader loader) {
        this.helper = helper;
        this.manager = manager;
        this.loader = loader;
    }

    @Override
    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean supported) {
        // Read later by SplashShowListener.onDismiss to decide whether to set RESULT_OK.
        this.helper.shouldSetResult = supported;

        mBridgeIds.toString();
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg, int errorCode) {

        mBridgeIds.toString();
        this.manager.notifyLoadFailed();
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
        mBridgeIds.toString();
        // The fbId comes from the AdLoadTask this listener was created with, which is the task
        // that first set up the handler.
        String fbId = this.loader.getFbId();
        AdResponse result = new AdResponse();
        ArrayList<Object> ads = new ArrayList<>();
        ads.add(mBridgeIds);
        result.setAds(fbId, ads);
        // Read when the callback fires, so the result goes to the most recent requestAd callback;
        // with none set, the result is dropped.
        AdLoader.LoadCallbackWrapper listener = this.manager.adLoadListener;
        if (listener != null) {
            listener.onSuccess(result);
        }

    }
}
