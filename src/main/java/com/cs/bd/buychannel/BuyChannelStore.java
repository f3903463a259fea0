/*
 * Persists the buy channel as one JSON string under the "buychannel" key of a multiprocess
 * preference file, and keeps the last non-empty conversion data. saveBuyChannel builds and commits
 * the JSON, then calls the caller's ChannelResultListener. A preference-change listener registered
 * in the constructor re-reads that key through getBuyChannelInfo and passes the channel name to
 * every registered ChannelListener. One instance is shared through getInstance.
 */
package com.cs.bd.buychannel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.installreferrer.commons.SdkHelpers;
import com.cs.bd.buychannel.buyChannel.Interface.ChannelResultListener;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelInfo;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyChannelStore {
    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly built
     * instance.
     */
    public static volatile BuyChannelStore instance;
    public final Context context;
    public SharedPreferences preferences;

    public ArrayList<ChannelListener> listeners = new ArrayList<>(2);
    /**
     * A zero-length array serves only as the monitor guarding listeners.
     */
    public byte[] lock = new byte[0];

    public BuyChannelStore(Context context) {
        this.context = context;
        preferences = MultiprocessSharedPreferences.getSharedPreferences(context, "commerce_buychannel", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if ("buychannel".equals(key)) {
                    ArrayList<ChannelListener> copy;
                    synchronized (lock) {
                        // Notifying from a copy lets callbacks run outside the lock, and lets
                        // listeners be added or removed during notification.
                        copy = (ArrayList<ChannelListener>) listeners.clone();
                    }
                    BuyChannelInfo info = getBuyChannelInfo();
                    // A missing or unparsable entry yields null, and no listener is told.
                    if (info != null) {
                        String buyChannel = info.buyChannel;
                        for (ChannelListener listener : copy) {
                            if (listener != null) {
                                listener.onBuyChannelChanged(buyChannel);
                            }
                        }
                    }
                }
            }
        });
    }

    public static BuyChannelStore getInstance(Context context) {
        if (instance == null) {
            synchronized (BuyChannelStore.class) {
                if (instance == null) {
                    // The application context is kept, so the first caller's context decides the
                    // preference file and no shorter-lived context is retained.
                    instance = new BuyChannelStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public BuyChannelInfo getBuyChannelInfo() {
        BuyChannelInfo info = null;
        SharedPreferences preferences = getPreferences(context);
        String readChannel = preferences.getString("buychannel", null);
        // A null or empty entry returns null without parsing.
        if (!TextUtils.isEmpty(readChannel)) {
            try {
                JSONObject jsonObject = new JSONObject(readChannel);
                BuyChannelInfo parsed = new BuyChannelInfo();
                // getString throws when a key is missing, which drops the whole record to null.
                // The opt reads below default to "" instead.
                parsed.channelFrom = jsonObject.getString("channelFrom");
                parsed.buyChannel = jsonObject.getString("buyChannel");
                parsed.userType = jsonObject.getString("firstUserType");
                // saveBuyChannel stores this as a JSON number, and getString returns it as text
                // before parseInt. Example: 3 becomes "3", then 3.
                parsed.juniorUserType = Integer.parseInt(jsonObject.getString("userType"));
                // A missing value reads as "", which parseBoolean turns into false.
                parsed.isSuccess = Boolean.parseBoolean(jsonObject.optString("isSuccessCheck"));
                parsed.cidTag = jsonObject.optString("campaign");
                parsed.aidTag = jsonObject.optString("campaignId");
                info = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public SharedPreferences getPreferences(Context context) {
        // The constructor normally sets the field, so the lazy creation only runs if it is null.
        if (this.preferences != null) {
            return this.preferences;
        }
        preferences = MultiprocessSharedPreferences.getSharedPreferences(context, "commerce_buychannel", Context.MODE_PRIVATE);
        return preferences;
    }

    public void saveBuyChannel(String channelName, BuyChannelSetting.ChannelFrom channelFrom, BuyChannelType channelType,
                               ChannelSourceType userType, String conversionData, ChannelResultListener listener,
                               String cidTag, String aidTag) {

        // If any of these three is null, nothing is written and the listener is never called.
        if (channelType != null && channelFrom != null && userType != null) {
            String firstUserType = channelType.toString();
            String channelFromName = channelFrom.toString();
            int userTypeId = userType.getValue();
            SharedPreferences.Editor edit = preferences.edit();
            JSONObject jsonObject = new JSONObject();
            String store_value = null;
            try {
                jsonObject.put("buyChannel", channelName != null ? channelName : "");
                jsonObject.put("channelFrom", channelFromName != null ? channelFromName : "");
                jsonObject.put("firstUserType", firstUserType != null ? firstUserType : "");
                jsonObject.put("userType", userTypeId);
                // Always true on save, so records read back from saveBuyChannel have isSuccess
                // true.
                jsonObject.put("isSuccessCheck", true);
                // A null tag removes the key from the JSON object, and getBuyChannelInfo then
                // reads it as "".
                jsonObject.put("campaign", cidTag);
                jsonObject.put("campaignId", aidTag);
                store_value = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            edit.putString("buychannel", store_value).commit();
            saveConversionData(conversionData);
            // The listener gets the channelFrom name, then completion, in that order, only after
            // both commits.
            if (listener != null) {
                listener.onResult(channelFromName);
                listener.onComplete();
            }
        }
    }

    public void saveConversionData(String conversionData) {

        // Null or empty data leaves any earlier saved value in place.
        if (!SdkHelpers.isEmpty(conversionData)) {
            preferences.edit().putString("conversionData", conversionData).commit();
        }
    }
}
