package com.cs.bd.ad.cache;

import com.cs.bd.ad.bean.AdResult;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.ad.sdk.bean.AdBean;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

/**
 * Cached ad object.
 */
public class CachedAd {

    public AdResult adInfo;

    /**
     * Parameters provided by the current user.
     */
    public AdRequestParams adParams;

    /**
     * System time when the ad was cached, in milliseconds. {@link System#currentTimeMillis()}
     */
    public long cachedTime;

    /**
     * cachedTime is taken at construction, and AdCache.onAlarm drops the ad once this timestamp is
     * 24 hours old.
     */
    public CachedAd(AdResult ad) {
        adInfo = ad;
        cachedTime = System.currentTimeMillis();
    }

    /**
     * Creatives are destroyed only for SDK online ad types, and only for the banner and
     * interstitial kinds tested below. The references are cleared in every case.
     */
    public void release() {
        AdConfigBean adBean = adInfo.configBean;
        /* Safely release */
        if (adBean.isSdkOnlineAdType()) {
            for (AdBean bean : adInfo.sdkAdInfo.adBeans) {
                Object creativeObject = bean.adObject;
                if (AdResult.isFacebookAd(adBean)) {

                    if (AdConfigBean.isBannerAd(adBean)) {
                        ((AdView) creativeObject).destroy();
                    } else if (AdConfigBean.isInterstitialAd(adBean)) {
                        ((InterstitialAd) creativeObject).destroy();
                    }

                } else if (adBean.getAdvDataSource() == 8) {
                    // AdMob banners are destroyed, other AdMob ads are left as they are
                    if (AdConfigBean.isBannerAd(adBean) || AdConfigBean.isBannerAd300_250(adBean)) {
                        ((com.google.android.gms.ads.AdView) creativeObject).destroy();
                    } else {
                        AdConfigBean.isInterstitialAd(adBean);
                    }

                }
            }
        }
        // Clearing these references after the loop stops a released entry from handing its
        // creatives out again.
        adInfo = null;
        adParams = null;
    }

}
