/*
 * Pairs ad objects from several ad libraries with the AdSource subclass that wraps each one, and
 * groups numeric type codes into categories. The static block builds two lookup maps from three
 * parallel arrays, one keyed by ad class and one keyed by type code. AdCacheManager reads the
 * category arrays to set cache lifetimes. createSource finds a source class for an ad object,
 * creates it by reflection and stores the object in its adObj field.
 */
package com.beldafen.advertisingsdk.adsdk.manager;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.beldafen.advertisingsdk.adsdk.source.AdSourceHolder;
import com.beldafen.advertisingsdk.adsdk.source.AdUnitInfo;
import com.beldafen.advertisingsdk.adsdk.source.ConfigInfo;
import com.beldafen.advertisingsdk.adsdk.source.ExtraInfo;
import com.beldafen.advertisingsdk.adsdk.source.FacebookBannerSource;
import com.beldafen.advertisingsdk.adsdk.source.FacebookInterstitialSource;
import com.beldafen.advertisingsdk.adsdk.source.FacebookNativeSource;
import com.beldafen.advertisingsdk.adsdk.source.PlacementSource;
import com.beldafen.advertisingsdk.adsdk.source.AdUnitSource;
import com.beldafen.advertisingsdk.adsdk.source.ConfigSource;
import com.beldafen.advertisingsdk.adsdk.source.ExtraInfoSource;
import com.beldafen.advertisingsdk.adsdk.source.TrackingSource;
import com.beldafen.advertisingsdk.adsdk.source.HolderSource;
import com.beldafen.advertisingsdk.adsdk.source.MBridgeSource;
import com.beldafen.advertisingsdk.adsdk.source.MaxBannerSource;
import com.beldafen.advertisingsdk.adsdk.source.MaxInterstitialSource;
import com.beldafen.advertisingsdk.adsdk.source.MoPubBannerSource;
import com.beldafen.advertisingsdk.adsdk.source.MoPubInterstitialSource;
import com.beldafen.advertisingsdk.adsdk.source.MoPubNativeSource;
import com.beldafen.advertisingsdk.adsdk.source.NativeBeanSource;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;
import com.beldafen.advertisingsdk.adsdk.source.TrackingInfo;
import com.beldafen.advertisingsdk.adsdk.source.DefaultSource;
import com.beldafen.advertisingsdk.adsdk.source.PlainAdObject;
import com.beldafen.advertisingsdk.adsdk.source.AppOpenSource;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mbridge.msdk.out.MBridgeIds;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Iterator;

public class AdSourceMapping {
    public static final Class[] adSdkClasses;
    public static final Integer[] alertTypes;
    public static final Integer[] bannerTypes;
    public static final Integer[] fullscreenTypes;
    public static final Integer[] interstitialTypes;
    public static final Integer[] limitedTypes;
    public static final Integer[] nativeTypes;
    public static final Integer[] rewardedTypes;
    /**
     * Filled from adSdkClasses and sourceClasses; createSource tries an exact-class lookup here
     * before scanning for a supertype.
     */
    public static HashMap<Class, Class> sdkClassToSourceClass = new HashMap<>();
    public static final Class[] sourceClasses;
    public static final Integer[] splashTypes;
    /**
     * Same pairing keyed by type code, for example 65 maps to NativeBeanSource.
     */
    public static HashMap<Integer, Class> typeToSourceClass = new HashMap<>();
    public static final Integer[] typeCodes;

    static {
        // adSdkClasses, sourceClasses and typeCodes are parallel arrays: index i pairs an ad
        // class, its source class and its type code. For example, index 6 pairs
        // com.cs.bd.ad.bean.NativeAdBean with NativeBeanSource and 65. All three arrays must keep the same
        // length and order.
        adSdkClasses = new Class[]{NativeAd.class, InterstitialAd.class, AdView.class,
                com.mopub.nativeads.NativeAd.class, MoPubView.class, MoPubInterstitial.class,
                com.cs.bd.ad.bean.NativeAdBean.class, TrackingInfo.class, PlainAdObject.class,
                AdUnitInfo.class, MaxInterstitialAd.class, AdSourceHolder.class,
                ExtraInfo.class, PlacementInfo.class, MaxAdView.class,
                ConfigInfo.class, AppOpenAd.class, MBridgeIds.class};

        sourceClasses = new Class[]{FacebookNativeSource.class, FacebookInterstitialSource.class,
                FacebookBannerSource.class, MoPubNativeSource.class, MoPubBannerSource.class,
                MoPubInterstitialSource.class, NativeBeanSource.class, TrackingSource.class,
                DefaultSource.class, AdUnitSource.class, MaxInterstitialSource.class,
                HolderSource.class, ExtraInfoSource.class, PlacementSource.class,
                MaxBannerSource.class, ConfigSource.class, AppOpenSource.class,
                MBridgeSource.class};

        typeCodes = new Integer[]{17, 19,
                18, 49, 50,
                51, 65, 81,
                38,
                22, 99, 118,
                54, 102,
                98, 150, 41,
                185};


        // The category arrays are not limited to typeCodes: 34, 35, 36 and 37 have no source class
        // but still get a cache lifetime.
        nativeTypes = new Integer[]{17, 19, 18,
                22};

        bannerTypes = new Integer[]{36, 37,
                35, 34, 38,
                41};

        interstitialTypes = new Integer[]{49, 50, 51,
                54};

        // 65 is the code AdStatsListener.onAdShowed handles through showAdvert.
        alertTypes = new Integer[]{65};

        // These three codes, with 150, are the ones AdStatsListener sends no show statistic for.
        rewardedTypes = new Integer[]{99, 102, 98};

        fullscreenTypes = new Integer[]{118};

        limitedTypes = new Integer[]{150};

        splashTypes = new Integer[]{185};
        // The loop runs over the length of adSdkClasses, so sourceClasses and typeCodes must be at
        // least that long, or the loop throws ArrayIndexOutOfBoundsException.
        int i = 0;
        while (true) {
            if (i >= adSdkClasses.length) {
                break;
            }
            Class adClass = adSdkClasses[i];
            Class sourceClass = sourceClasses[i];
            sdkClassToSourceClass.put(adClass, sourceClass);
            typeToSourceClass.put(typeCodes[i], sourceClasses[i]);
            i++;
        }
    }

    /**
     * Returns a new source wrapping obj, or null when no class matches or the instance cannot be
     * created.
     */
    public static AdSource createSource(Object obj) {
        // obj must be non-null, since getClass is called on it at once.
        new StringBuilder("The ad class name is ").append(obj.getClass()).toString();
        // An exact match on the runtime class wins, for example a MoPubView instance maps straight
        // to MoPubBannerSource.
        Class sourceClass = sdkClassToSourceClass.get(obj.getClass());

        if (sourceClass == null) {
            // The fallback accepts a subclass of any key. If obj's class extends more than one
            // key, HashMap iteration order decides which source class is used.
            Iterator<Class> it = sdkClassToSourceClass.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Class cls = it.next();
                if (cls.isAssignableFrom(obj.getClass())) {
                    sourceClass = sdkClassToSourceClass.get(cls);
                    break;
                }
            }
        }
        // An unmatched ad class yields null rather than an exception.
        if (sourceClass == null) {
            return null;
        }
        "找到对应的广告实例:".concat(String.valueOf(sourceClass));
        AdSource source = null;
        try {
            // The source class needs an accessible no-argument constructor; a failure here leaves
            // source null, so both catch blocks return null.
            source = (AdSource) sourceClass.newInstance();
            // The ad object is attached only after construction, so a constructor cannot see it
            // through adObj.
            source.adObj = obj;
            return source;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return source;
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
            return source;
        }
    }
}
