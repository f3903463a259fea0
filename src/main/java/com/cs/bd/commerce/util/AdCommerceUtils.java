/*
 * Static helpers used across the ad and buy-channel code: MoPub banner refresh control and policy
 * checks, screen, network and VPN state, time arithmetic, DES decryption, URL encoding and
 * statistics upload. Each method stands alone and keeps no state. Most failures are turned into
 * null or false; decryptDes passes its exceptions on.
 */
package com.cs.bd.commerce.util;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.PowerManager;
import android.util.Base64;

import com.cs.bd.mopub.autofresh.base.AutoRefreshable;
import com.cs.bd.mopub.database.table.DilutePositionTable;
import com.cs.bd.mopub.mopubstate.CsMopubView;
import com.cs.bd.mopub.params.MopubAdConfig;
import com.cs.bd.mopub.utils.PolicyManager;
import com.cs.bd.utils.StringUtils;
import com.cs.statistic.StatisticsManager;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the SDK's parts: alarms, network state, time, DES, statistics.
 */
public class AdCommerceUtils {

    /**
     * The refresher a CsMopubView's AutoFreshState drives. In mode NORMOL_AUTOFRESH it switches
     * the auto refresh of the banner the view shows at the time of the call.
     */
    public static AutoRefreshable createAutoFreshView(Context context, MopubAdConfig adConfig,
            CsMopubView.Mode mode, final CsMopubView csView) {
        // The returned object holds the view, not a banner, so each setActive call acts on
        // whichever banner the view shows at that moment.
        return new AutoRefreshable() {
            @Override
            public void setActive(boolean active) {
                MoPubView banner = csView.mopubView;
                // With no banner yet, the call does nothing.
                if (banner != null) {
                    banner.setAutorefreshEnabled(active);
                }
            }

            @Override
            public void destroy() {
                // The banner itself is released by the state that owns it.
            }
        };
    }

    /**
     * True when the banner at the position follows the screen and the screen is off, so it must
     * not refresh when shown.
     */
    public static boolean isScreenCheckPassed(int position, Context context) {
        // Both must hold: the policy ties the position to the screen, and PowerManager reports the
        // screen off; a device with the screen on always gives false.
        return PolicyManager.getInstance(context).policy.checkScreen(context, position)
                && !isScreenActive(context);
    }

    /**
     * True when the banner at the position does not follow the screen, so its refresh is stopped
     * when the user leaves it.
     */
    public static boolean isUserCheckRequired(int position, Context context) {
        // Exactly the negation of the policy's screen check, so for any position either the screen
        // rule or the user rule applies.
        return !PolicyManager.getInstance(context).policy.checkScreen(context, position);
    }

    /**
     * True while the screen is on.
     */
    public static boolean isScreenActive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen off.
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * The ad group id of the banner's last loaded ad, which MoPub keeps in the banner's ad
     * controller response; null when the banner has none.
     */
    public static String extractAdgroupId(MoPubView moPubView) {
        try {
            // Reflection on private MoPub fields: a missing field, a null controller or response,
            // or a failing method all end in null through the Throwable catch.
            Field controllerField = MoPubView.class.getDeclaredField("mAdViewController");
            controllerField.setAccessible(true);
            Object controller = controllerField.get(moPubView);
            Field responseField = controller.getClass().getDeclaredField("mAdResponse");
            responseField.setAccessible(true);
            Object response = responseField.get(controller);
            return (String) response.getClass().getMethod("getAdGroupId").invoke(response);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * True when some dilute position has a config.
     */
    public static boolean hasDiluteData(Context context) {
        // Counts the table's rows; a single row is enough for true.
        return DatabaseUtils.queryNumEntries(DilutePositionTable.getInstance(context).dbHelper.getReadableDatabase(),
                DilutePositionTable.TABLE_NAME) > 0;
    }

    /**
     * False while less than retryLimit minutes have passed since the failure AppMonet recorded
     * for the ad unit (prefs "appmonet_refresh_failure"); true when none is recorded.
     */
    public static boolean canRefreshAfterFailure(Context context, String adUnitId, int retryLimit) {
        // A unit with no recorded failure reads 0, so the elapsed time is huge and the answer is
        // true.
        long failureTime = context.getSharedPreferences("appmonet_refresh_failure", 0)
                .getLong(adUnitId, 0L);
        // Example: retryLimit 30 gives 1,800,000 ms; a failure 10 minutes ago leaves 600,000 ms
        // elapsed, so the answer is false until 30 minutes have passed.
        return System.currentTimeMillis() - failureTime > minutesToMillis(retryLimit);
    }

    /**
     * True when the MoPub banner SDK is in the app.
     */
    public static boolean isMopubAvailable(Context context) {
        try {
            // The class is looked up by name, so there is no hard link to MoPub; any Throwable,
            // including NoClassDefFoundError, means unavailable.
            Class.forName("com.mopub.mobileads.MoPubView");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The ad SDK's alarm group.
     */
    public static CustomAlarm getAlarmManager(Context context) {
        // All ad-SDK alarms share the AD_SDK group of the AlarmScheduler singleton.
        return AlarmScheduler.getInstance(context).getAlarm("AD_SDK");
    }

    public static boolean isNetworkConnected(Context context) {
        return StringUtils.isNetworkAvailable(context);
    }

    /**
     * True while a VPN tunnel interface (tun, ppp, pptp) is up.
     */
    public static boolean isVpnConnected() {
        try {
            // Any exception, such as a missing interface list, is logged and ends in false.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                // Only interfaces that are up count; a down tun0 is ignored.
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long minutesToMillis(long minutes) {
        // For example, 5 minutes gives 300,000 ms.
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Local midnight at the start of tomorrow, in ms.
     */
    public static long getNextDayStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Truncating to midnight before adding a day keeps the result at 00:00, and Calendar rolls
        // months and years, so Dec 31 gives Jan 1 of the next year.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * True when the time falls on today's local date.
     */
    public static boolean isToday(long time) {
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        // Year and day of year are both compared in the default time zone, so the same day in
        // another year is not today.
        return today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatTime(long time) {
        // A fresh formatter per call means no SimpleDateFormat, which is not thread-safe, is
        // shared; Locale.US keeps ASCII digits, and the default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * DES-decrypts Base64 data under the key and returns the UTF-8 text.
     */
    public static String decryptDes(String key, String data) throws Exception {
        // The key text goes through getDesKey first; bad Base64 or a wrong key throws to the
        // caller.
        byte[] plain = com.android.installreferrer.commons.SdkHelpers.desDecrypt(Base64.decode(data, Base64.DEFAULT),
                com.android.installreferrer.commons.SdkHelpers.getDesKey(key));
        return new String(plain, "UTF-8");
    }

    /**
     * URL-encodes the text as UTF-8.
     */
    public static String encode(String text) {
        try {
            // On failure, the text is returned unencoded.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static void uploadStatistic(Context context, int logId, int funId, StringBuffer data) {
        // data must not be null; it is sent as one string, with null for the other two fields.
        StatisticsManager.getInstance(context).uploadStatisticData(logId, funId, null, data.toString(), null);
    }

    /**
     * The text of a response body; null stays null.
     */
    public static String decodeResponse(Object body) {
        // Any body type is turned into text by toString.
        return body == null ? null : body.toString();
    }
}
