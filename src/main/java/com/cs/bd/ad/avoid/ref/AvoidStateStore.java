/*
 * Stores the device traits that the shield decision depends on: SIM country, locale country, VPN
 * and SIM presence. They sit in one multiprocess SharedPreferences file alongside the noad flag
 * and the request times. The constructor loads the last saved AvoidState. refreshState samples the
 * device, rewrites storage when anything differs and marks the returned copy as refreshed, which
 * AvoidRefresher treats as a reason to request again.
 */
package com.cs.bd.ad.avoid.ref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.utils.DeviceIdUtil;

import java.util.Locale;

/**
 * 屏蔽状态数据信息存储/获取类
 */
public class AvoidStateStore {

    /**
     * The last known state. It starts as the stored values and is replaced whenever refreshState
     * sees a change.
     */
    public AvoidState state;

    public static boolean isNoAd(Context context) {
        // Defaults to false, so nothing is shielded before a successful reply has been saved.
        return getPrefs(context).getBoolean("noad", false);
    }

    public static long getRequestTime(Context context) {
        return getPrefs(context).getLong("reqTime", 0);
    }

    /**
     * Every key used here and in AvoidStatusManager (noad, reqTime, timeStamp, isTimeStamp and the
     * state keys) lives in this one preferences file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(context, "adsdk_avoider1", Context.MODE_PRIVATE);
    }

    public AvoidStateStore(Context context) {
        SharedPreferences sp = getPrefs(context);
        // Missing keys give null countries and false flags. refreshState always produces a
        // non-null localCountry, so the first refresh after the file is empty is always reported
        // as a change.
        String simCountry = sp.getString("simc", null);
        String localCountry = sp.getString("localc", null);
        boolean vpnCon = sp.getBoolean("vpnCon", false);
        boolean hasSim = sp.getBoolean("hasSim", false);
        state = new AvoidState(simCountry, localCountry, vpnCon, hasSim);
    }

    public AvoidState refreshState(Context context) {
        String simCountry = DeviceIdUtil.getSimCountry(context);
        String localCountry = Locale.getDefault().getCountry().toUpperCase();
        // SIM presence is inferred from a non-empty SIM country rather than queried separately.
        boolean hasSim = !TextUtils.isEmpty(simCountry);
        boolean vpnConnected = AdCommerceUtils.isVpnConnected();

        AvoidState current = new AvoidState(simCountry, localCountry, vpnConnected, hasSim);

        if (!state.equals(current)) {
            current.toString();
            state = current;
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString("simc", current.simCountry);
            editor.putString("localc", current.localCountry);
            editor.putBoolean("vpnCon", current.vpnConnected);
            editor.putBoolean("hasSim", current.hasSim);
            // commit writes synchronously, so the new values are stored before the caller acts on
            // the returned state.
            editor.commit();
            // The stored state keeps refreshed false, and only a separate copy is flagged. A later
            // unchanged sample therefore returns a new unflagged object.
            current = new AvoidState(current.simCountry, current.localCountry, current.vpnConnected, current.hasSim);
            current.refreshed = true;
        }
        return current;
    }


    public static class AvoidState {
        public final String simCountry;
        public final String localCountry;
        public final boolean vpnConnected;
        /**
         * Not final and ignored by equals. It is set only on the copy refreshState returns after a
         * change.
         */
        public boolean refreshed;
        public final boolean hasSim;

        public AvoidState(String simCountry, String localCountry, boolean vpnCon, boolean hasSIM) {
            this.simCountry = simCountry;
            this.localCountry = localCountry;
            this.vpnConnected = vpnCon;
            this.hasSim = hasSIM;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return new AvoidState(simCountry, localCountry, vpnConnected, hasSim);
        }

        @Override
        public boolean equals(Object obj) {
            // Casts without a type or null check and compares the four traits only, ignoring
            // refreshed.
            AvoidState other = (AvoidState) obj;
            return  TextUtils.equals(simCountry, other.simCountry)
                    && TextUtils.equals(localCountry, other.localCountry)
                    && hasSim == other.hasSim
                    && vpnConnected == other.vpnConnected;
        }

        @Override
        public String toString() {
            return "mSIMCountry=" + simCountry + " mLocalCountry=" + localCountry
                    + " mVpnConnected=" + vpnConnected + " mHasSIM=" + hasSim;
        }
    }

    /**
     * Immutable record of a server timestamp, a request time and the VPN and SIM flags.
     */
    public static class StateSnapshot {

        public final long timeStamp;
        public final long requestTime;
        public final boolean vpnConnected;
        public final boolean hasSim;

        public StateSnapshot(long timeStamp, long requestTime, boolean vpnConnected, boolean hasSim) {
            this.timeStamp = timeStamp;
            this.requestTime = requestTime;
            this.vpnConnected = vpnConnected;
            this.hasSim = hasSim;
        }
    }
}
