/*
 * Receives the result of the bid that AppOpenAdManager.AdLoadTask starts for video splash ads. A
 * failure reports no fill to the pending load callback and, when callback and module are both
 * present, an ad failure to the data listener. A success stores the bid token on SplashHelper and
 * preloads the splash by that token.
 */
package com.beldafen.advertisingsdk.mbsplash;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.interf.AdDataListener;
import com.beldafen.advertisingsdk.data.AdPayload;
import com.beldafen.advertisingsdk.openad.AppOpenAdManager;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;

public class SplashBidListener implements BidListennning {
    public final SplashHelper helper;

    public final AppOpenAdManager manager;

    public final AdDataListener callback;

    public final AdModule adModule;

    public SplashBidListener(SplashHelper helper, AppOpenAdManager manager, AdDataListener callback, AdModule adModule) {
        this.helper = helper;
        this.manager = manager;
        this.callback = callback;
        this.adModule = adModule;
    }

    @Override
    public void onFailed(String msg) {
        this.manager.notifyLoadFailed();
        if (this.callback != null && this.adModule != null) {
            this.callback.onAdFailed(new AdPayload(this.adModule.config.adPosition, "", 0D));
        }
    }

    @Override
    public void onSuccessed(BidResponsed bidResponsed) {
        // Stored so startSplashActivity can pass it to the splash screen, which then shows by
        // token instead of plainly.
        helper.token = bidResponsed.getBidToken();

        String token = helper.token;
        helper.splashHandler.preLoadByToken(token);

    }
}
