/*
 * Gathers the per-device values the HTTP module sends with requests: app version, channel
 * resource, country, Android id and network type. Each method reads the platform afresh on every
 * call. When a value can't be had, it falls back to a fixed one (0, "", "none" or the locale's
 * country) instead of throwing.
 */
package com.base.http.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 请求公共参数
 */
public class CommonParams {

    /**
     * 应用版本号(versionCode)，取不到时为0
     */
    public static int getAppVersionNumber(Context context) {
        try {
            // A package name that can't be found yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 渠道号：应用资源 cid
     */
    public static String getChannel(Context context) {
        // getIdentifier returns 0 when no string named cid exists, and that maps to an empty
        // channel.
        int id = context.getResources().getIdentifier("cid", "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "";
    }

    /**
     * 国家(大写)：SIM卡国家，没有SIM卡时取系统语言的国家
     */
    public static String getCountry(Context context) {
        String country = null;
        try {
            // A missing telephony service or a failing call is swallowed, and the code falls
            // through to the locale.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            country = tm.getSimCountryIso();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(country)) {
            // The locale's country can itself be empty, for a language-only locale, so the result
            // may be "".
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same whatever the device language; for example,
        // "tr" always becomes "TR".
        return country.toUpperCase(Locale.US);
    }

    /**
     * 设备id：ANDROID_ID
     */
    public static String getDid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * 网络类型：wifi、mobile，无网络时为none
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi is reported as mobile, ethernet included.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
