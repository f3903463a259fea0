/*
 * Turns ad lifecycle callbacks into AdSdkApi show and click statistics. The show and click paths
 * need both an AdConfiguration and an AdSource; the config's adPosition goes to the statistic as
 * text, and the AdResult held in adSource.extra supplies its configBean. The other callbacks send
 * nothing, and onAdDestroyed and onAdImageFinish keep the no-op bodies from EmptyAdStatusListener.
 */
package com.beldafen.advertisingsdk.adsdk.lifecycle;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.AdSdkLogUtils;
import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

public class AdStatsListener extends EmptyAdStatusListener {
    /**
     * True unless SdkFileUtils.disabled is set; as a static final it is read once when this class
     * loads, so later changes to that flag are not seen here.
     */
    public static final boolean debugEnabled = !SdkFileUtils.disabled;

    @Override
    public void onAdShowed(AdConfiguration config, AdSource adSource) {
        if ((adSource == null) || (config == null)) {
            return;
        }
        if (debugEnabled) {
            String.format("[position:%d] onAdShowed--上传展示统计--[vmId:%d]", new Object[]{Integer.valueOf(config.adPosition), Integer.valueOf(config.virtualId)});
        }
        int adType = adSource.adType;
        // This cast comes before the type branch, so extra must be null or an AdResult for every
        // type, including 65.
        com.cs.bd.ad.bean.AdResult adResult = (com.cs.bd.ad.bean.AdResult) adSource.extra;
        // Type 65, the single alertTypes code and the one AdSourceMapping pairs with NativeAdBean,
        // reports the show through showAdvert with the wrapped ad and the source key rather than
        // the show statistic.
        if (adType == 65) {
            com.cs.bd.ad.bean.NativeAdBean nativeAd = (com.cs.bd.ad.bean.NativeAdBean) adSource.getAd();
            AdSdkApi.showAdvert(SdkConfig.context, nativeAd, config.adPosition + "", adSource.sourceKey);
        } else if ((adType != 150) && (adType != 102) && (adType != 99) && (adType != 98)) {
            // Types 150, 102, 99 and 98 send no show statistic; any other type, for example 17,
            // reaches this call, which reads adResult.configBean, so extra must be non-null for
            // those types.
            AdSdkApi.sdkAdShowStatistic(SdkConfig.context, adResult.configBean, adSource.adBean, config.adPosition + "");
        }
    }

    /**
     * Overrides the inherited no-op but reports nothing; a null config returns before anything
     * else.
     */
    @Override
    public void onRequestState(int state, String message, AdConfiguration config) {
        if (config == null) {
            return;
        }
        if (debugEnabled) {
            String.format("[vid:%d] loadAdBean--[ret:%s]", new Object[]{Integer.valueOf(config.virtualId), state + ""});
        }
    }

    @Override
    public void onAdInfoFinish(int position, AdSource adSource, boolean fromCache, AdConfiguration config) {
        if ((adSource != null) && (config != null) && (debugEnabled)) {
            String.format("[position:%d] onAdInfoFinish--[vmId:%d]", new Object[]{Integer.valueOf(config.adPosition), Integer.valueOf(adSource.virtualId)});
        }
    }

    /**
     * Reports nothing; when debugEnabled is false neither config nor message is read.
     */
    @Override
    public void onAdFail(int code, String message, AdConfiguration config) {
        if (debugEnabled) {
            // When debugging is on, message must parse as an int, or parseInt throws
            // NumberFormatException.
            String.format("[vid:%d] onAdFail--statusCode:%s", new Object[]{Integer.valueOf(config.virtualId), AdSdkLogUtils.getFailStatusDescription(Integer.parseInt(message))});
        }
    }

    @Override
    public void onAdClosed(AdConfiguration config, AdSource adSource) {
        if ((adSource != null) && (debugEnabled)) {
            String.format("[position:%d] onAdClosed--[vmId:%d]", new Object[]{Integer.valueOf(config.adPosition), Integer.valueOf(config.virtualId)});
        }
    }

    /**
     * Both config and adSource must be non-null before the click statistic is sent.
     */
    @Override
    public void onAdClicked(AdConfiguration config, AdSource adSource) {
        if ((config == null) || (adSource == null)) {
            return;
        }
        if (debugEnabled) {
            String.format("[position:%d] onAdClicked--上传点击统计--[vmId:%d]", new Object[]{Integer.valueOf(config.adPosition), Integer.valueOf(config.virtualId)});
        }
        // Unlike onAdShowed, the click statistic is sent for every type, so extra must always be an
        // AdResult.
        com.cs.bd.ad.bean.AdResult adResult = (com.cs.bd.ad.bean.AdResult) adSource.extra;
        // The position goes over as its decimal text, so adPosition 5 is sent as "5".
        AdSdkApi.sdkAdClickStatistic(SdkConfig.context, adResult.configBean, adSource.adBean, config.adPosition + "");
    }
}
