/*
 * Turns Mintegral splash show events into SDK and app callbacks. A click or dismissal marks the
 * ready source closed, while a successful show marks it shown and notifies the data listener.
 * Dismissal also finishes the splash activity held by SplashHelper. The loader is the AdLoadTask
 * that created this listener and supplies the fbId passed to releaseAd.
 */
package com.beldafen.advertisingsdk.mbsplash;

import android.app.Activity;

import com.cs.bd.ad.params.AdLoader;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.interf.AdDataListener;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.data.AdPayload;
import com.beldafen.advertisingsdk.openad.AppOpenAdManager;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

public class SplashShowListener implements MBSplashShowListener {
    public final SplashHelper helper;

    public final AppOpenAdManager manager;

    public final AdLoader loader;

    public final AdDataListener callback;

    public final AdModule adModule;

    public SplashShowListener(SplashHelper helper, AppOpenAdManager manager, AdLoader loader, AdDataListener callback, AdModule adModule) {
        this.helper = helper;
        this.manager = manager;
        this.loader = loader;
        this.callback = callback;
        this.adModule = adModule;
    }


    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        mBridgeIds.toString();
        // releaseAd ignores the fbId. It only calls notifyAdClosed on the ready source, if
        // getAdSource returns one.
        this.manager.releaseAd(this.loader.getFbId());
        if (this.callback != null && this.adModule != null) {
            // A click is reported through onAdClicked with an empty payload and price 0.
            this.callback.onAdClicked(new AdPayload(this.adModule.config.adPosition, "", 0D));
        }
    }

    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long millisUntilFinished) {
        mBridgeIds.toString();
    }

    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int reason) {
        mBridgeIds.toString();
        // Release comes first, so the ad source is marked closed even when no activity is held.
        this.manager.releaseAd(this.loader.getFbId());
        Activity activity = this.helper.activity;
        if (activity != null) {
            // shouldSetResult comes from isSupportZoomOut in SplashLoadListener; when it is false
            // the caller receives RESULT_CANCELED by default.
            if (this.helper.shouldSetResult) {
                activity.setResult(Activity.RESULT_OK);
            }

            this.helper.activity.finish();
        }

        // For reason 4, 5 or 6 the handler that SplashState received from bindContainer is told
        // zoom-out play finished, so bindContainer must have run with a handler set before this
        // point.
        if (reason == 6 || reason == 4 || reason == 5) {
            SplashState.SplashStateHolder.instance.splashHandler.zoomOutPlayFinish();
        }
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String msg) {
        mBridgeIds.toString();
        // A failed show only releases the source; neither the data listener nor the pending load
        // callback is told.
        this.manager.releaseAd(this.loader.getFbId());
    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
        mBridgeIds.toString();
        this.loader.getFbId();
        // A source is returned only for adType 41 or 185 holding an ad, so only then is it marked
        // as shown.
        AdSource readySource = this.manager.getAdSource();
        if (readySource != null) {
            readySource.notifyAdShowed();
        }

        if (this.callback != null && this.adModule != null) {
            // A successful show is reported through onAdShown with an empty payload.
            this.callback.onAdShown(new AdPayload(this.adModule.config.adPosition, "", 0D));
        }
    }

    /**
     * Zoom-out start and finish events only turn their ids into a string; no state changes.
     */
    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
        mBridgeIds.toString();
    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
        mBridgeIds.toString();
    }
}
