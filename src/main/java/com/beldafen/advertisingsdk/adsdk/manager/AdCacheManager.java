/*
 * Keeps loaded ads in lists keyed by virtual id, and assigns each ad type code a cache lifetime in
 * milliseconds when the class loads. Lookups scan a list in insertion order and skip null entries.
 * Removal destroys each dropped entry's AdSource, either for a whole virtual id or only for the
 * stale entries at the front of its list.
 */
package com.beldafen.advertisingsdk.adsdk.manager;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.interf.AdMarker;
import com.beldafen.advertisingsdk.adsdk.model.AdCacheBean;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Caches loaded ads per virtual id. expiryMillis holds the lifetime in milliseconds for each type
 * code.
 */
public class AdCacheManager implements AdMarker {
    /**
     * Filled only by the static block below; a type code missing from it has no lifetime entry.
     */
    public static HashMap<Integer, Long> expiryMillis = new HashMap<>();
    /**
     * Each list keeps insertion order, and that order decides which entry findAd, findValidAd and
     * removeInvalid reach first.
     */
    public HashMap<Integer, ArrayList<AdCacheBean>> adsByVirtualId = new HashMap<>();

    static {
        // Native, banner and splash codes get 7200000 ms, which is 2 hours; the other categories
        // get 86400000 ms, which is 24 hours.
        putExpiry(AdSourceMapping.nativeTypes, 7200000L);
        putExpiry(AdSourceMapping.bannerTypes, 7200000L);
        putExpiry(AdSourceMapping.interstitialTypes, 86400000L);
        putExpiry(AdSourceMapping.alertTypes, 86400000L);
        putExpiry(AdSourceMapping.rewardedTypes, 86400000L);
        putExpiry(AdSourceMapping.fullscreenTypes, 86400000L);
        putExpiry(AdSourceMapping.limitedTypes, 86400000L);
        putExpiry(AdSourceMapping.splashTypes, 7200000L);
        // Code 81, paired with TrackingSource in AdSourceMapping, is in none of the category
        // arrays, so it is added on its own.
        expiryMillis.put(81, 86400000L);
    }

    /**
     * A code already present is overwritten, so the later call wins for any duplicate id.
     */
    public static void putExpiry(Integer[] ids, long expiry) {
        for (int index = 0; index < ids.length; index++) {
            expiryMillis.put(ids[index], expiry);
        }
    }

    /**
     * Returns the first entry whose wrapped ad equals the given object, or null when the list is
     * absent, empty or has no match.
     */
    public AdCacheBean findAd(Object ad, int virtualId) {
        ArrayList<AdCacheBean> list = this.adsByVirtualId.get(virtualId);
        if ((list == null) || (list.isEmpty())) {
            return null;
        }
        for (AdCacheBean bean : list) {
            if (bean == null) {
                continue;
            }
            if (bean.adSource.getAd().equals(ad)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns the first valid entry but removes nothing, so stale entries ahead of it stay until
     * removeInvalid runs.
     */
    public AdCacheBean findValidAd(int virtualId) {
        ArrayList<AdCacheBean> list = this.adsByVirtualId.get(virtualId);
        if ((list == null) || (list.isEmpty())) {
            return null;
        }
        for (AdCacheBean ad : list) {
            if ((ad != null) && (ad.isValid())) {
                return ad;
            }
        }
        return null;
    }

    /**
     * The whole list leaves the map before its sources are destroyed; null entries are dropped
     * without a destroy call.
     */
    public void removeAll(int virtualId) {
        ArrayList<AdCacheBean> list = this.adsByVirtualId.remove(Integer.valueOf(virtualId));
        if ((list == null) || (list.isEmpty())) {
            return;
        }
        Iterator<AdCacheBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            AdCacheBean adCacheBean = iterator.next();
            if (adCacheBean != null) {
                AdSource adSource = adCacheBean.adSource;
                adSource.destroy();
            }
            iterator.remove();
        }
    }

    /**
     * Trims only the front of the list: for entries [stale, valid, stale], the first is destroyed
     * and removed and the last is kept. The key stays in the map even when the list ends empty.
     */
    public void removeInvalid(int virtualId) {
        ArrayList<AdCacheBean> arrayList = adsByVirtualId.get(virtualId);
        if ((arrayList == null) || (arrayList.isEmpty())) {
            return;
        }
        Iterator<AdCacheBean> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            AdCacheBean adCacheBean = iterator.next();
            if (adCacheBean != null) {
                if (adCacheBean.isValid()) {
                    // The first valid entry stops the scan, and everything after it is kept.
                    return;
                }
                AdSource adSource = adCacheBean.adSource;
                adSource.destroy();
            }
            iterator.remove();
            if (AdModule.DEBUG_LOG) {
                String.format("[position:%d] removeInvalid--%s", virtualId, adCacheBean);
            }
        }
    }
}
