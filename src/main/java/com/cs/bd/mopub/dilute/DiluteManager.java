package com.cs.bd.mopub.dilute;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.mopub.params.MopubSettings;
import com.cs.bd.preferences.PreferenceStore;

/**
 * 补量管理: the SDK's daily dilute check (alarm 7, at the start of each day) and the supply check
 * it sets for the day (alarm 6), with their times in the mopub config prefs.
 */
public class DiluteManager implements CustomAlarm.NetworkCallback {

    public static final int ALARM_SUPPLY_CHECK = 6;
    public static final int ALARM_DILUTE_CHECK = 7;

    /**
     * Delay from the dilute check to the day's supply check, as for a missed one at start.
     */
    public static final long SUPPLY_DELAY = 5000L;

    public static DiluteManager instance;

    public final Context appContext;

    public DiluteManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static DiluteManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DiluteManager.class) {
                if (instance == null) {
                    instance = new DiluteManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onAlarm(int requestId) {
        if (requestId == ALARM_DILUTE_CHECK) {
            PreferenceStore configPrefs = MopubSettings.getInstance(appContext).configPrefs;
            configPrefs.editor.putLong("ad_sdk_mopub_dilute_last_check_time",
                    System.currentTimeMillis());
            configPrefs.commit();
            performCheck();
        } else if (requestId == ALARM_SUPPLY_CHECK) {
            loadSupply(true);
        }
    }

    /**
     * The dilute check: sets the time of the day's supply check and schedules it on alarm 6,
     * repeating daily.
     */
    public void performCheck() {
        PreferenceStore configPrefs = MopubSettings.getInstance(appContext).configPrefs;
        configPrefs.editor.putLong("ad_sdk_mopub_dilute_next_check_time",
                System.currentTimeMillis() + SUPPLY_DELAY);
        configPrefs.commit();
        AdCommerceUtils.getAlarmManager(appContext).cancelAlarm(ALARM_SUPPLY_CHECK);
        AdCommerceUtils.getAlarmManager(appContext).scheduleRepeating(ALARM_SUPPLY_CHECK,
                SUPPLY_DELAY, 86400000L, true, this);
    }

    /**
     * The supply check, stamped with its time.
     *
     * @param force true when its alarm fired; false at start, where it runs only when the day's
     *              supply time has passed and today's supply has not run yet
     */
    public void loadSupply(boolean force) {
        PreferenceStore configPrefs = MopubSettings.getInstance(appContext).configPrefs;
        SharedPreferences preferences = configPrefs.preferences;
        if (!force) {
            long nextCheckTime = preferences.getLong("ad_sdk_mopub_dilute_next_check_time", -1L);
            long lastSupplyTime = preferences.getLong(
                    "ad_sdk_mopub_supply_dilute_last_check_time", -1L);
            if (nextCheckTime <= 0L || nextCheckTime > System.currentTimeMillis()
                    || AdCommerceUtils.isToday(lastSupplyTime)) {
                return;
            }
        }
        configPrefs.editor.putLong("ad_sdk_mopub_supply_dilute_last_check_time",
                System.currentTimeMillis());
        configPrefs.commit();
    }

    /**
     * The Amazon ad SDK is not part of this app, so there is nothing to start.
     */
    public void initAmazonSdk() {
    }
}
