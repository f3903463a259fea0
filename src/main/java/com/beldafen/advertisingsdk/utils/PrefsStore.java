/*
 * Wraps the key_advertising_sdk preferences as a lazily created singleton and stores the first
 * start time under a single key.
 */
package com.beldafen.advertisingsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldafen.advertisingsdk.SdkConfig;

public class PrefsStore {
    public static PrefsStore instance = null;
    public static Context appContext = null;

    public SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("key_advertising_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    // SdkConfig.context is preferred, then appContext; one of them must be
                    // non-null on the first call, because creating the store calls
                    // getSharedPreferences on it.
                    Context context = SdkConfig.context != null ? SdkConfig.context : appContext;
                    instance = new PrefsStore(context);
                }
            }
        }
        return instance;
    }


        public long getFirstStartTime() {
        // Returns 0 until setFirstStartTime has stored a value.
        return this.prefs.getLong("key_first_time_start_sdk_server_time", 0);
    }

    public void setFirstStartTime(long time) {
        this.prefs.edit().putLong("key_first_time_start_sdk_server_time", time).apply();
    }


}
