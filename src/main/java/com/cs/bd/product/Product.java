/*
 * Carries the product identity fields that the ad SDK reports. One constructor takes the code,
 * type and channel directly. The other looks up the string resource cfg_commerce_cid in the
 * application's package and leaves every other field null.
 */
package com.cs.bd.product;

import android.content.Context;

/**
 * The app's product identity as the ad SDK reports it.
 */
public class Product {

    /**
     * Product code (cid)
     */
    public String productCode;

    /**
     * Product type: the data channel the statistics are sent under
     */
    public String productType;

    public String channelId;

    public String appKey;

    public String sdkVersion;

    public String entranceId;

    /**
     * Whether the product reports through the new statistics
     */
    public boolean newStatistic;

    public Product(String productCode, String productType, String channelId) {
        this.productCode = productCode;
        this.productType = productType;
        this.channelId = channelId;
    }

    /**
     * Reads the product code from the app's string resource cfg_commerce_cid.
     */
    public Product(Context context) {
        Context appContext = getContext(context);
        // getIdentifier returns 0 when no such resource exists; that case leaves productCode null
        // rather than throwing.
        int resId = appContext.getResources().getIdentifier("cfg_commerce_cid", "string", appContext.getPackageName());
        this.productCode = resId != 0 ? appContext.getString(resId) : null;
    }

    /**
     * The context whose resources hold the product settings: the application's.
     */
    public static Context getContext(Context context) {
        Context appContext = context.getApplicationContext();
        // getApplicationContext can return null for a context that has no application attached, so
        // the given context is the fallback.
        return appContext != null ? appContext : context;
    }
}
