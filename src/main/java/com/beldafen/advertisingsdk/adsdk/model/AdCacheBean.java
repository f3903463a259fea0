/*
 * Wraps a loaded ad source with its creation time and a lifetime in milliseconds, and reports it
 * valid only while it is unexpired, not consumed, and its source is not destroyed.
 */
package com.beldafen.advertisingsdk.adsdk.model;

import com.beldafen.advertisingsdk.adsdk.source.AdSource;

public class AdCacheBean {

    public long createTime;
    public long validTime;
    public AdSource adSource;
    public boolean consumed;

    public AdCacheBean(AdSource adSource, long validTime) {
        this.adSource = adSource;
        this.createTime = System.currentTimeMillis();
        this.validTime = validTime;
    }

    public boolean isValid() {
        // The bound is inclusive. For example, createTime 1000 and validTime 500 stay valid
        // through 1500 and are invalid at 1501.
        if (System.currentTimeMillis() - createTime <= validTime && !consumed && !adSource.destroyed) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "AdCacheBean-" + "isValid:" + isValid() + ",Object:" + adSource +
                ",createTime:" + createTime + ",validTime" + validTime;
    }
}
