/*
 * Resolves server addresses and request keys by looking up string resources by name at run time. A
 * missing resource gives an empty string instead of an exception. The static getters serve the
 * URLs, and an instance reads the sign key once and derives signatureEnabled from it.
 */
package com.cs.bd.ad.http;

import android.content.Context;
import android.text.TextUtils;

/**
 * Addresses and request settings of the ad SDK's servers. Each one is a setting of the app (a
 * string or bool resource looked up by name), so it can point at any host.
 */
public class AdHttpConfig {

    /**
     * Test environment: the A/B request sends entrance "999" instead of the product's entrance.
     */
    public static boolean isTestEnv = false;

    /**
     * Whether requests carry an "X-Signature" header; on when a sign key is set.
     */
    public final boolean signatureEnabled;

    /**
     * Key of the request signature.
     */
    public final String signKey;

    public AdHttpConfig(Context context) {
        this.signKey = getSetting(context, "adsdk_sign_key");
        // An undeclared or empty adsdk_sign_key turns signing off.
        this.signatureEnabled = !TextUtils.isEmpty(signKey);
    }

    /**
     * The A/B server's address.
     */
    public static String getBaseUrl(Context context) {
        return getSetting(context, "adsdk_abtest_url");
    }

    /**
     * The avoid (shield) server's address.
     */
    public static String getAvoidUrl(Context context) {
        return getSetting(context, "adsdk_avoid_url");
    }

    /**
     * The ad config server's address.
     */
    public static String getAdConfigUrl(Context context) {
        return getSetting(context, "adsdk_ad_config_url");
    }

    /**
     * The user-tag server's address.
     */
    public static String getUserTagUrl(Context context) {
        return getSetting(context, "adsdk_user_tag_url");
    }

    /**
     * A string setting of the app by name; "" when the app does not declare it.
     */
    public static String getSetting(Context context, String name) {
        // getIdentifier returns 0 when the app's package has no string of that name. Looking the
        // value up by name lets the host app supply it without a compile-time reference.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
