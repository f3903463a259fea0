/*
 * Common base for the ad SDK's server requests. It keeps the application context and builds the
 * phead JSON header from package, device, locale and SDK state each time createPhead is called.
 */
package com.cs.bd.ad.http;

import android.content.Context;
import android.os.Build;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.utils.AppUtils;
import com.cs.bd.utils.DeviceIdUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the ad SDK's requests to the maker's servers: holds the context and builds the "phead",
 * the device and product header each request sends.
 */
public class BaseAdHttpRequest {

    public Context mContext;

    public BaseAdHttpRequest(Context context) {
        // The application context is used because a request may outlive the component that started
        // it.
        this.mContext = context.getApplicationContext();
    }

    /**
     * The package, its version, the device ids given to AdSdkApi.initSDK, the android id, country,
     * language, Android version and the product's entrance.
     */
    public JSONObject createPhead() {
        JSONObject phead = new JSONObject();
        // On a JSONException the returned phead still holds the keys put before the failure.
        try {
            String packageName = mContext.getPackageName();
            phead.put("pkgname", packageName);
            phead.put("cversion", AppUtils.getVersionCode(mContext, packageName));
            // goId and googleAdId are read when the phead is built, so a phead built before
            // AdSdkApi.initSDK sets them carries their unset values.
            phead.put("goid", AdSdkApi.goId);
            phead.put("gadid", AdSdkApi.googleAdId);
            phead.put("aid", DeviceIdUtil.getAndroidId(mContext));
            phead.put("local", DeviceIdUtil.getLocal(mContext));
            phead.put("lang", Locale.getDefault().getLanguage());
            phead.put("sdk", Build.VERSION.SDK_INT);
            // Requires the AdManager singleton; the entrance is read from it on every call.
            phead.put("entrance", AdManager.getInstance().getEntrance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phead;
    }
}
