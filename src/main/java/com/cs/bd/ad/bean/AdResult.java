/*
 * Wraps the outcome of one position load so callers can branch on status. For status 1 they read
 * adInfoBeanList, and for status 2 they read sdkAdInfo; the constructor leaves both unset for the
 * loader to fill. Static helpers sort an AdConfigBean by ad type and data source, and isValid
 * tells whether a configuration can deliver anything at all.
 */
package com.cs.bd.ad.bean;

import android.text.TextUtils;

import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.sdk.bean.AdResponse;

import java.util.List;

/**
 * The result of loading a position: the configuration that was used and its ads, either the
 * network SDK's ads (status 2) or the server's offline ads (status 1).
 */
public class AdResult {

    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_SDK = 2;

    public int status;
    public AdConfigBean configBean;
    /**
     * The offline ads, for status 1.
     */
    public List<NativeAdBean> adInfoBeanList;
    /**
     * The network SDK's ads, for status 2.
     */
    public AdResponse sdkAdInfo;

    public AdResult(int status, AdConfigBean configBean) {
        this.status = status;
        this.configBean = configBean;
    }

    /**
     * Gives -1 when no configuration was attached, so callers never have to check configBean for
     * null.
     */
    public int getVirtualModuleId() {
        return configBean != null ? configBean.getVirtualModuleId() : -1;
    }

    /**
     * Network ads of Facebook (data source 2).
     */
    public static boolean isFacebookAd(AdConfigBean bean) {
        // Unlike isValid, this throws NullPointerException on a null bean.
        return bean.isSdkOnlineAdType() && bean.getAdvDataSource() == 2;
    }

    public static boolean isDefaultAdType(AdConfigBean bean) {
        return bean.getAdType() == AdConfigBean.AD_TYPE_DEFAULT;
    }

    public static boolean isBuiltInAdType(AdConfigBean bean) {
        return bean.getAdType() == AdConfigBean.AD_TYPE_BUILT_IN;
    }

    /**
     * A configuration that can deliver ads: a network one with a unit id, any other with ads.
     */
    public static boolean isValid(AdConfigBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.isSdkOnlineAdType()) {
            String[] fbIds = bean.getFbIds();
            // Only the first unit id counts: {"", "x"} is invalid even though a later id is set.
            return fbIds != null && fbIds.length > 0 && !TextUtils.isEmpty(fbIds[0]);
        }
        // Offline, default and built-in types all need at least one listed ad.
        return bean.getAds() != null && !bean.getAds().isEmpty();
    }
}
