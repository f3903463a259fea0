/*
 * Reads device identity: the locale country, the ANDROID_ID setting and the SIM country. Both
 * country codes are upper-cased with Locale.US so the result does not depend on the device
 * language.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device identity and country helpers.
 */
public class DeviceIdUtil {

    /**
     * Country of the device's locale, upper case (e.g. "US").
     */
    public static String getLocal(Context context) {
        // Can be empty when the locale has no country; the value is upper-cased but not checked.
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
    }

    /**
     * The ANDROID_ID setting, or null when it can't be read.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Country of the SIM card, upper case, or null without a SIM.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getSimCountryIso();
        // An empty SIM country, as with no SIM, maps to null.
        return StringUtils.isEmpty(country) ? null : country.toUpperCase(Locale.US);
    }
}
