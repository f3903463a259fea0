/*
 * Receives Google app-open load results for AdLoadTask. A failure reports no fill, and a loaded ad
 * gets the manager's full-screen callback and is wrapped into an AdResponse for the latest
 * requestAd callback.
 */
package com.beldafen.advertisingsdk.openad;

import androidx.annotation.NonNull;

import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.sdk.bean.AdResponse;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.ArrayList;

public class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {


    public final AppOpenAdManager.AdLoadTask task;

    public AppOpenLoadCallback(AppOpenAdManager.AdLoadTask task) {
        this.task = task;
    }


    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        task.getOuter().notifyLoadFailed();
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd ad) {

        // Attached before the ad is handed on, so full-screen events are routed from the first
        // show.
        ad.setFullScreenContentCallback(task.getOuter().fullScreenCallback);
        AppOpenAdManager manager = task.getOuter();
        // fbId of the task this callback was built with, which is the first Google request.
        String fbId = task.getFbId();
        AdResponse result = new AdResponse();
        ArrayList<Object> ads = new ArrayList<>();
        ads.add(ad);
        result.setAds(fbId, ads);
        AdLoader.LoadCallbackWrapper listener = manager.adLoadListener;
        if (listener != null) {
            listener.onSuccess(result);
        }

    }
}
