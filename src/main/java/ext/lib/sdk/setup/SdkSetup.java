package ext.lib.sdk.setup;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

/**
 * Sets up the ad network libraries the ad SDK loads from directly (Google Mobile Ads for data
 * source 8, Facebook Audience Network for data source 2), once per process.
 */
public class SdkSetup {

    public static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        MobileAds.initialize(context);
        AudienceNetworkAds.initialize(context);
    }
}
