package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the AppsFlyer attribution SDK: no service is reached. logEvent prints one line per
 * event ("AppsFlyer event: name {values}"). start hands the conversion listener given to init the
 * conversion data of the JSON object file named by the system property "appsflyer.conversionData"
 * (a run supplies it, e.g. stubs/data/appsflyer_nonorganic.json), posted on the main looper as the
 * SDK answers later; with no property or no such file there is no callback, and an unreadable file
 * gives onConversionDataFail.
 */
public class AppsFlyerLib {

    public static final String CONVERSION_DATA_PROPERTY = "appsflyer.conversionData";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Ignores devKey and context; the real init needs a valid dev key.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener listener = conversionListener;
        String path = System.getProperty(CONVERSION_DATA_PROPERTY);
        if (listener == null || path == null || !new File(path).isFile()) {
            return;
        }
        final Map<String, Object> conversionData = new HashMap<>();
        String error = null;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                conversionData.put(key, json.get(key));
            }
        } catch (Exception e) {
            error = e.toString();
        }
        final String failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onConversionDataFail(failure);
                } else {
                    listener.onConversionDataSuccess(conversionData);
                }
            }
        });
    }

    /**
     * Only prints; the real logEvent sends the event to AppsFlyer's servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("AppsFlyer event: " + eventName + " " + (eventValues == null ? "{}" : eventValues));
    }
}
