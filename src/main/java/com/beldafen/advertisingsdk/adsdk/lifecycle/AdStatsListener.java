package com.beldafen.advertisingsdk.adsdk.lifecycle;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.AdSdkLogUtils;
import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

/**
 * Sends show and click statistics through AdSdkApi; the other callbacks only format debug text.
 */
public class AdStatsListener extends EmptyAdStatusListener {
    /**
     * Computed once from SdkFileUtils.disabled when this class loads.
     */
    public static final boolean debugEnabled = !SdkFileUtils.disabled;

    @Override
    public void onAdShowed(AdConfiguration paramAdLoader, AdSource paramAdSource) {
        if ((paramAdSource == null) || (paramAdLoader == null)) {
            return;
        }
        if (debugEnabled) {
            String.format("[position:%d] onAdShowed--上传展示统计--[vmId:%d]", new Object[]{Integer.valueOf(paramAdLoader.adPosition), Integer.valueOf(paramAdLoader.virtualId)});
        }
        int i = paramAdSource.adType;
        // This cast comes before the type branch, so extra must be null or an AdResult for every
        // type, including 65.
        com.cs.bd.ad.bean.AdResult ad = (com.cs.bd.ad.bean.AdResult) paramAdSource.extra;
        // Type 65 reports through showAdvert with the ad itself, types 150, 102, 99 and 98 report
        // nothing, and all other types use sdkAdShowStatistic.
        if (i == 65) {
            com.cs.bd.ad.bean.NativeAdBean ad2 = (com.cs.bd.ad.bean.NativeAdBean) paramAdSource.getAd();
            // The position is sent as a decimal string, so position 3 becomes "3".
            AdSdkApi.showAdvert(SdkConfig.context, ad2, paramAdLoader.adPosition + "", paramAdSource.sourceKey);
        } else if ((i != 150) && (i != 102) && (i != 99) && (i != 98)) {
            AdSdkApi.sdkAdShowStatistic(SdkConfig.context, ad.configBean, paramAdSource.adBean, paramAdLoader.adPosition + "");
        }
    }

    @Override
    public void onAdLoaded(int paramInt, String paramString, AdConfiguration paramAdLoader) {
        if (paramAdLoader == null) {
            return;
        }
        boolean bool = debugEnabled;
        if (bool) {
            String.format("[vid:%d] loadAdBean--[ret:%s]", new Object[]{Integer.valueOf(paramAdLoader.virtualId), paramInt + ""});
        }
    }

    @Override
    public void onAdInfoFinish(int paramInt, AdSource paramAdSource, boolean paramBoolean, AdConfiguration paramAdLoader) {
        if ((paramAdSource != null) && (paramAdLoader != null) && (debugEnabled)) {
            String.format("[position:%d] onAdInfoFinish--[vmId:%d]", new Object[]{Integer.valueOf(paramAdLoader.adPosition), Integer.valueOf(paramAdSource.virtualId)});
        }
    }

    @Override
    public void onAdFail(int paramInt, String paramString, AdConfiguration paramAdLoader) {
        if (debugEnabled) {
            // When debugging is on, paramString must parse as an int, or parseInt throws
            // NumberFormatException.
            String.format("[vid:%d] onAdFail--statusCode:%s", new Object[]{Integer.valueOf(paramAdLoader.virtualId), AdSdkLogUtils.getFailStatusDescription(Integer.parseInt(paramString))});
        }
    }

    @Override
    public void onAdClosed(AdConfiguration paramAdLoader, AdSource paramAdSource) {
        if ((paramAdSource != null) && (debugEnabled)) {
            String.format("[position:%d] onAdClosed--[vmId:%d]", new Object[]{Integer.valueOf(paramAdLoader.adPosition), Integer.valueOf(paramAdLoader.virtualId)});
        }
    }

    @Override
    public void onAdClicked(AdConfiguration adLoader, AdSource adSource) {
        if ((adLoader == null) || (adSource == null)) {
            return;
        }
        if (debugEnabled) {
            String.format("[position:%d] onAdClicked--上传点击统计--[vmId:%d]", new Object[]{Integer.valueOf(adLoader.adPosition), Integer.valueOf(adLoader.virtualId)});
        }
        // Unlike onAdShowed, the click statistic is sent for every type, so extra must always be an
        // AdResult.
        com.cs.bd.ad.bean.AdResult adResult = (com.cs.bd.ad.bean.AdResult) adSource.extra;
        AdSdkApi.sdkAdClickStatistic(SdkConfig.context, adResult.configBean, adSource.adBean, adLoader.adPosition + "");
    }
}
