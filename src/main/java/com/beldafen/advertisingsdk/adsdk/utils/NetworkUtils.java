/*
 * Both methods read system services fresh on each call and return a fallback value instead of
 * throwing when a service is missing.
 */
package com.beldafen.advertisingsdk.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network facts sent with the A/B request. Whether a network is up is
 * com.cs.bd.utils.StringUtils.isNetworkAvailable.
 */
public class NetworkUtils {

    /**
     * The active network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE...), or -1 when none
     * is connected.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that exists but is not connected counts as none and gives -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // The raw platform constant is returned, for example 1 for TYPE_WIFI, not a name.
        return info.getType();
    }

    /**
     * ISO country code of the network operator; empty when unknown.
     */
    public static String getOperatorCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkCountryIso can itself be empty, for instance with no cellular network, and
        // comes in the platform's lower case.
        return manager != null ? manager.getNetworkCountryIso() : "";
    }
}
