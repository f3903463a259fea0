/*
 * Starts the Google Mobile Ads and Facebook Audience Network libraries, in that order, with the
 * given context, through one static call.
 */
package ext.lib.sdk.setup;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

/**
 * Sets up the ad network libraries the ad SDK loads from directly (Google Mobile Ads for data
 * source 8, Facebook Audience Network for data source 2).
 */
public class SdkSetup {

    public static void init(Context context) {
        MobileAds.initialize(context);
        AudienceNetworkAds.initialize(context);
    }
}
