/*
 * Reports AppMonet availability by loading the AppMonet class by name. isAvailable also requires a
 * non-empty argument, so a null or empty id gives false even when the SDK is present.
 */
package com.cs.bd.ad.appmonet;

import android.content.Context;
import android.text.TextUtils;

public class AppMonetSdkChecker implements AppMonetSource {

    public static AppMonetSdkChecker instance;

    public final Context context;
    public String key;

    public AppMonetSdkChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isAvailable(String returnReq) {
        boolean hasSdk = false;
        try {
            Class.forName("com.monet.bidder.AppMonet");
            hasSdk = true;
        } catch (Throwable ex) {
            // AppMonet SDK is not bundled
        }
        return hasSdk && !TextUtils.isEmpty(returnReq);
    }

}
