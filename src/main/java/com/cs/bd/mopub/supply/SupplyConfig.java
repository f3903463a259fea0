/*
 * Holds the context that DiluteScheduler uses to look up MopubSettings and its app control
 * preferences.
 */
package com.cs.bd.mopub.supply;

import android.content.Context;

/**
 * Config of the app-level supply: the context whose app control prefs keep its check times.
 */
public class SupplyConfig {

    public final Context context;

    public SupplyConfig(Context context) {
        this.context = context;
    }
}
