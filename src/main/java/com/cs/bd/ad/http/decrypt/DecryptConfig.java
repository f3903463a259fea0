/*
 * Maps each kind of exchange to the name of a string resource and reads that resource as the DES
 * key. getConfig reads it on every call, and nothing is cached between calls.
 */
package com.cs.bd.ad.http.decrypt;

import android.content.Context;

import com.cs.bd.ad.http.AdHttpConfig;

/**
 * The DES key of one kind of exchange, a setting of the app. An empty key means the exchange
 * travels as plain text.
 */
public class DecryptConfig {

    public enum ConfigType {
        /**
         * A/B test configs.
         */
        Ab("adsdk_abtest_des_key"),
        /**
         * Avoid (shield) checks.
         */
        Avoid("adsdk_avoid_des_key");

        public final String setting;

        ConfigType(String setting) {
            this.setting = setting;
        }
    }

    public final String key;

    public DecryptConfig(String key) {
        this.key = key;
    }

    public static DecryptConfig getConfig(ConfigType type, Context context) {
        // The key is whatever AdHttpConfig.getSetting returns, so an undeclared resource gives an
        // empty key.
        return new DecryptConfig(AdHttpConfig.getSetting(context, type.setting));
    }
}
