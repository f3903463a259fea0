/*
 * Expires the saved Smaato config each day. checkSupply reads the config's save time and, when one
 * exists and is not from today or force is set, clears the config through saveSmaatoConfig(null).
 */
package com.cs.bd.mopub.supply;

import android.content.Context;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.mopub.params.MopubSettings;

/**
 * Smaato supply: its saved config holds for the day it was saved.
 */
public class SmaatoSupply {

    public static SmaatoSupply instance;

    public final Context context;

    public SmaatoSupply(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Clears a saved config from an earlier day.
     *
     * @param force true to clear the saved config whatever its day
     */
    public void checkSupply(boolean force) {
        MopubSettings settings = MopubSettings.getInstance(context);
        long saveTime = settings.configPrefs.preferences.getLong("ad_sdk_smaato_cfg_save_time", -1L);
        // A save time of -1 (key absent) or 0 means nothing is saved, so even force does nothing.
        if (saveTime > 0L && (force || !AdCommerceUtils.isToday(saveTime))) {
            settings.saveSmaatoConfig(null);
        }
    }
}
