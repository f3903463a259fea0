/*
 * Fetches A/B test configuration for a fixed list of tab ids, stores it per tab as a delimited
 * string, and answers key lookups that pick a group by channel. requestAbTest starts a network
 * request. Its callbacks, or loadDefaultData when the request cannot run or fails, hand raw JSON
 * to postData, which queues it to handleMessage on the main looper. handleMessage parses it
 * through parseAbTestJson and parseDatas, which fill configs and the parallel id arrays, notify
 * matching listeners and upload statistics. JSON that parses successfully is saved to prefs, and
 * the constructor restores it on the next start; getConfig and getConfigValue only read configs.
 */
package com.beldafen.advertisingsdk.abtest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.SdkInfo;
import com.beldafen.advertisingsdk.adsdk.utils.NetworkUtils;
import com.beldafen.advertisingsdk.utils.PrefsStore;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestManager implements AbTestHost, Handler.Callback {

    /**
     * Debug toasts appear only while SdkFileUtils.disabled is false.
     */
    public static final boolean isDebug = !SdkFileUtils.disabled;

    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static AbTestManager instance;

    public Context context;
    /**
     * These separators both build the stored strings in parseDatas and split them in the getters,
     * so changing them breaks data already saved in prefs.
     */
    public static String itemSeparator = "|";
    public static String kvSeparator = ":";
    public static String groupSeparator = "#";
    /**
     * Maps a tab id to its encoded config, for example "utm_source:default|a:1#utm_source:fb|a:2":
     * groups split by '#', entries by '|', key and value by ':'.
     */
    public ArrayMap<Integer, String> configs;
    public AbTestClient client;
    public Handler handler = null;
    /**
     * abTestIds and filterIds run parallel to the requested tab ids, holding the server's ids at
     * the same positions, or -1 when none was given.
     */
    public int[] abTestIds;
    /**
     * The tab ids that requestAbTest asks for, set once in the constructor.
     */
    public int[] targetIds;
    public int[] filterIds;
    /**
     * Listener lists keyed by "tabId|configName", as built in addListener and looked up in
     * notifyListeners.
     */
    public ArrayMap<String, ArrayList<AbTestListener>> listeners;


    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized AbTestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AbTestManager(context);
        }
        return instance;
    }

    public AbTestManager(Context context) {
        // The application context is kept so that the long-lived singleton does not hold the
        // caller's context.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper(), this);
        client = new AbTestClient(this.context, this);
        targetIds = new int[]{772};
        // configs must exist before the restore below, because parseDatas puts into it without a
        // null check.
        configs = new ArrayMap<>();
        String abTestJsonData = PrefsStore.getInstance().prefs.getString("key_sdk_abtest_data", "");
        if (!abTestJsonData.equals("")) {
            // Restores the last saved response with init set to true; no listener can be
            // registered yet, so notifyListeners returns early here.
            parseAbTestJson(abTestJsonData, targetIds, true);
        }
        if (isDebug) {
            com.cpcphone.abtestcenter.util.DebugSwitch.enabled = true;
        }
    }

    // Picks the config group whose utm_source matches the current channel,
    // else the group marked "default", else the first group.
    public String getConfig(int tabId, String key, boolean multiChannel) {

        // Without multiChannel the lookup always reads group 0.
        if (multiChannel) {
            // utmSource stays empty until the SDK is initialized, so no group can match the
            // channel before then.
            String utmSource = "";
            if (SdkConfig.info != null && SdkConfig.sdkInitialized) {
                utmSource = SdkConfig.info.utmSource;
            }
            if (configs == null || configs.size() == 0) {
                return null;
            }
            String config = configs.get(tabId);
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            // The separators are escaped because String.split takes a regex and '|' is a regex
            // metacharacter.
            String[] splits = config.split("\\" + groupSeparator);
            if (splits != null && splits.length > 0) {
                int defaultChannelIndex = -1;
                int specifyChannelIndex = -1;
                for (int i = 0; i < splits.length; i++) {
                    String split = splits[i];
                    String[] kvs = split.split("\\" + itemSeparator);
                    if (kvs != null && kvs.length > 0) {
                        for (String kv : kvs) {
                            if (TextUtils.isEmpty(kv)) {
                                continue;
                            }
                            String[] pair = kv.split("\\" + kvSeparator);
                            if (pair.length < 2) {
                                continue;
                            }
                            // Only the first group marked utm_source:default is remembered.
                            if (defaultChannelIndex == -1 && pair[0].equals("utm_source") && pair[1].equals("default")) {
                                defaultChannelIndex = i;
                            }
                            // This is a substring test, case-insensitive: a channel "FB_ads"
                            // matches a group whose utm_source is "fb".
                            boolean isChannel = utmSource.toLowerCase().contains(pair[1].toLowerCase());
                            if (!utmSource.equals("") && !utmSource.isEmpty() && pair[0].equals("utm_source") && isChannel) {
                                specifyChannelIndex = i;
                            }
                            // The first group that matches the channel ends both loops, so later
                            // groups are never checked.
                            if (specifyChannelIndex != -1) {
                                break;
                            }
                        }
                        if (specifyChannelIndex != -1) {
                            break;
                        }
                    }
                }
                // With the example config above and utmSource "fb_ads", group 1 matches and
                // getConfig(tab, "a", true) returns "2"; with utmSource "x" the default group 0
                // gives "1".
                if (specifyChannelIndex != -1) {
                    return getConfigValue(tabId, key, specifyChannelIndex);
                } else if (defaultChannelIndex != -1) {
                    return getConfigValue(tabId, key, defaultChannelIndex);
                } else {
                    return getConfigValue(tabId, key, 0);
                }
            } else {
                return null;
            }
        } else {
            return getConfigValue(tabId, key, 0);
        }
    }

    public final String getConfigValue(int tabId, String key, int index) {

        if (configs == null || configs.size() == 0) {
            return null;
        }
        String config = configs.get(tabId);
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        String[] splits = config.split("\\" + groupSeparator);
        // An out-of-range index, including -1, returns null instead of throwing.
        if (splits != null && splits.length > index && index >= 0) {
            String[] kvs = splits[index].split("\\" + itemSeparator);
            if (kvs != null && kvs.length > 0) {
                for (String kv : kvs) {
                    if (TextUtils.isEmpty(kv)) {
                        continue;
                    }
                    String[] v = kv.split("\\" + kvSeparator);
                    // Entries with no value after the colon, such as "a:", split into one part and
                    // are skipped.
                    if (v.length < 2) {
                        continue;
                    }
                    if (key.equals(v[0])) {
                        return kv.substring((key + kvSeparator).length());
                    }
                }
            }
        }
        return null;
    }

    public void loadDefaultData(String message,int[] abTestIds) {
        if (isDebug) {
            if (handler != null) {
                // The toast is posted to the main-looper handler because request callbacks may
                // call this method from another thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请求AB数据失败，原因：" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        // Lines of the bundled default_data asset are joined without newlines; a missing asset or
        // read error skips straight to the id arrays.
        try (InputStream in = context.getAssets().open("default_data");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // postData only queues a message, so the default data has not been parsed yet when the
            // arrays below are checked.
            postData(sb.toString(),abTestIds);
        } catch (IOException ignored) {
        }
        // Arrays whose length differs from the requested ids are replaced with -1 arrays, so the
        // upload below gets arrays of matching length.
        int abSize = abTestIds.length;
        if (this.abTestIds == null || this.abTestIds.length != abSize) {
            this.abTestIds = new int[abSize];
            for (int i = 0; i < abSize; i++) {
                this.abTestIds[i] = -1;
            }
        }
        if (filterIds == null || filterIds.length != abSize) {
            filterIds = new int[abSize];
            for (int i = 0; i < abSize; i++) {
                filterIds[i] = -1;
            }
        }
        // Statistics are uploaded only once SdkConfig reports initialization, since the channel id
        // comes from SdkConfig.info.
        if (SdkConfig.sdkInitialized) {
            com.cpcphone.abtestcenter.AbTestCenterClient.uploadStatistics(context,
                    SdkConfig.info.channelId,
                    abTestIds,
                    this.abTestIds,
                    this.filterIds);
        }
    }

    public void postData(String data,int[] abTestIds) {
        // Empty data, or a null handler, is dropped without notice.
        if (!TextUtils.isEmpty(data) && handler != null) {
            // Message code 1 is the only one handleMessage acts on, and the ids travel under the
            // "abTestId" bundle key that it reads back.
            Message message = handler.obtainMessage(1, data);
            Bundle bundle = new Bundle();
            bundle.putIntArray("abTestId",abTestIds);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    public final boolean parseAbTestJson(String data,int[] abTestIds,boolean init) {
        if (data != null) {
            try {
                JSONObject mJsonObject = new JSONObject(data);
                // A response whose "success" is missing or false counts as a failure, the same as
                // malformed JSON or null data.
                boolean success = mJsonObject.optBoolean("success");
                if (success) {
                    return parseDatas(mJsonObject,abTestIds,init);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public final boolean parseDatas(JSONObject dataObject,int[] abTestIds,boolean init) {
        JSONObject datas = dataObject.optJSONObject("datas");
        if (datas == null) {
            // A response without "datas" counts as success and leaves configs and the id arrays
            // untouched.
            return true;
        }
        // Both arrays are reset to -1 for every requested id, so tabs missing from this response
        // lose their previous ids.
        filterIds = new int[abTestIds.length];
        this.abTestIds = new int[abTestIds.length];
        for (int i = 0 ; i < abTestIds.length; i++) {
            filterIds[i] = -1;
            this.abTestIds[i] = -1;
        }
        int i = 0;
        for (int abTestId : abTestIds) {
            JSONObject infos;
            // A single-tab request reads "infos"; with several tabs each one reads
            // "infos_<tabId>".
            if (abTestIds.length == 1) {
                infos = datas.optJSONObject("infos");
            } else {
                infos = datas.optJSONObject("infos_" + abTestId);
            }
            // i is advanced on every path before any continue, keeping position i aligned with the
            // requested id.
            if (infos == null) {
                i = i + 1;
                continue;
            }

            int filterId = infos.optInt("filter_id");
            int testId = infos.optInt("abtest_id");
            // optInt returns 0 for a missing field, and 0 is stored as -1.
            filterIds[i] = (filterId == 0 ? -1 : filterId);
            this.abTestIds[i] = (testId == 0 ? -1 : testId);
            i = i + 1;
            JSONArray configsJson = infos.optJSONArray("cfgs");
            if (configsJson != null) {

                int size = configsJson.length();
                // An empty cfgs array removes the tab's stored config, while a missing cfgs array
                // keeps the previous one.
                if (size == 0) {
                    if (configs != null) {
                        configs.remove(abTestId);
                    }
                    continue;
                }
                // Each cfgs object becomes one group:
                // [{"cfg_id":1,"utm_source":"default","a":"1"},{"utm_source":"fb","a":"2"}] builds
                // "utm_source:default|a:1#utm_source:fb|a:2".
                StringBuffer valueBuilder = new StringBuffer();
                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();
                for (int jsonIndex = 0; jsonIndex < size; jsonIndex++) {
                    // A group separator is written before every object after the first output,
                    // including objects that later add no entries.
                    if (!TextUtils.isEmpty(valueBuilder)) {
                        valueBuilder.append(groupSeparator);
                    }
                    JSONObject jsonObject = configsJson.optJSONObject(jsonIndex);
                    
                    if (jsonObject == null) {
                        continue;
                    }
                    Iterator<String> keyIterator = jsonObject.keys();
                    while (keyIterator.hasNext()) {
                        String configKey = keyIterator.next();
                        // The id fields cfg_tb_id and cfg_id are not kept as config entries, and
                        // empty values are skipped too.
                        if (TextUtils.isEmpty(configKey) || TextUtils.equals("cfg_tb_id", configKey) || TextUtils.equals("cfg_id", configKey)) {
                            continue;
                        }
                        String value = jsonObject.optString(configKey);
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        if (isDebug) {
                            Toast.makeText(context, configKey + ":" + value, Toast.LENGTH_SHORT).show();
                        }
                        String abTestValue = valueBuilder.toString();
                        // '|' is added only when the builder does not already end in '#', so a
                        // group's first entry has no leading separator.
                        if (!TextUtils.isEmpty(abTestValue) && !TextUtils.equals(abTestValue.substring(abTestValue.length() - 1, abTestValue.length()), groupSeparator)) {
                            valueBuilder.append(itemSeparator);
                        }
                        String config = configKey != null && value != null ? configKey + kvSeparator + value : "";
                        valueBuilder.append(config);
                        // Keys and values are gathered without duplicates so that each name
                        // triggers its listeners once.
                        if (!keys.contains(configKey)) {
                            keys.add(configKey);
                        }
                        if (!values.contains(value)) {
                            values.add(value);
                        }
                    }
                }
                String newAbTestData = valueBuilder.toString();
                // A tab whose objects produce no entries keeps its previous config, and no
                // listener is told anything.
                if (!TextUtils.isEmpty(newAbTestData)) {
                    configs.put(abTestId, newAbTestData);
                    // Values are passed as config names as well, so a listener registered under a
                    // value string also fires.
                    for (String key : keys) {
                        notifyListeners(abTestId, key,init);
                    }
                    for (String value : values) {
                        notifyListeners(abTestId, value, init);
                    }
                }
            }
        }
        // Statistics are sent after every parse that reaches this point, including the
        // constructor's restore.
        if (SdkConfig.sdkInitialized) {
            com.cpcphone.abtestcenter.AbTestCenterClient.uploadStatistics(context,
                    SdkConfig.info.channelId,
                    abTestIds,
                    this.abTestIds,
                    this.filterIds);
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            String abTestJsonData = (String) msg.obj;
            int[] abTestId = msg.getData().getIntArray("abTestId");
            if (parseAbTestJson(abTestJsonData,abTestId, false)) {
                // Only JSON that parses is saved, and this includes the bundled default data,
                // which arrives through the same message.
                PrefsStore.getInstance().prefs.edit().putString("key_sdk_abtest_data", abTestJsonData).apply();
            } else {
                // A parse failure falls back to the bundled default data.
                loadDefaultData("解析数据失败",abTestId);
            }
        }
        return false;
    }

    public void requestAbTest() {
        // Without a network connection no request is made, and the default data is loaded for the
        // target ids.
        if (com.cs.bd.utils.StringUtils.isNetworkAvailable(context)) {
            AbTestClient abTestClient = client;
            int[] abTestIds = targetIds;
            int netType = NetworkUtils.getNetworkType(context);
            if (abTestIds.length > 0) {
                String country = NetworkUtils.getOperatorCountry(abTestClient.context);
                // An empty operator country falls back to "us", which is sent uppercased as "US".
                if (TextUtils.isEmpty(country)) {
                    country = "us";
                }
                // SdkConfig.info is read without a null check here, so it must be set before a
                // request is made.
                SdkInfo sdkInfo = SdkConfig.info;
                com.cpcphone.abtestcenter.AbTestCenterClient.Builder builder = new com.cpcphone.abtestcenter.AbTestCenterClient.Builder();
                builder.setTabIds(abTestIds);
                builder.productId = sdkInfo.productId;
                builder.functionId = sdkInfo.channelId;
                Context clientContext = abTestClient.context;
                String packageName = clientContext.getPackageName();
                int versionCode;
                try {
                    // If the package lookup fails, version code 0 is sent.
                    versionCode = clientContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionCode = 0;
                }
                builder.versionCode = versionCode;
                builder.country = country.toUpperCase();
                String utmSource = sdkInfo.utmSource;
                if (!TextUtils.isEmpty(utmSource)) {
                    // The buy channel is the trimmed utm source, or an empty string when there is
                    // none.
                    builder.buyChannel = utmSource.trim();
                } else {
                    builder.buyChannel = "";
                }
                builder.userType = sdkInfo.extraInfo + "";
                // The test server is used only outside release builds when the marker file exists
                builder.setServer(!SdkFileUtils.disabled && SdkFileUtils.fileExists(SdkFileUtils.rootDir + "/abtestserver.txt")
                        ? com.cpcphone.abtestcenter.AbTestCenterClient.Builder.Server.TEST
                        : com.cpcphone.abtestcenter.AbTestCenterClient.Builder.Server.MAIN_PACKAGE);
                builder.daysSinceFirstStart = netType;
                if (abTestClient.context != null) {
                    Settings.Secure.getString(abTestClient.context.getContentResolver(), "android_id");
                }
                builder.sendDeviceId = true;
                // upgradeFlag is 2 when SdkInfo marks the test server and 1 otherwise.
                builder.upgradeFlag = sdkInfo.isTestServer ? 2 : 1;
                com.cpcphone.abtestcenter.AbTestCenterClient abTestCenter = builder.build(abTestClient.context);
                try {
                    Resources resources = abTestClient.context.getResources();
                    // getIdentifier returns 0 for a missing resource, so both string resources
                    // must exist before their addresses are used.
                    int ipId = resources.getIdentifier("ab_center_ip", "string", abTestClient.context.getPackageName());
                    int domainId = resources.getIdentifier("ab_center_domain", "string", abTestClient.context.getPackageName());
                    if (ipId != 0 && domainId != 0) {
                        String abCenterIp = resources.getString(ipId);
                        String abCenterDomain = resources.getString(domainId);
                        if (!com.cs.bd.utils.StringUtils.isEmpty(abCenterIp)) {
                            com.cs.bd.utils.StringUtils.isEmpty(abCenterDomain);
                        }
                        abTestCenter.requestConfig(abCenterIp, abCenterDomain, new AbTestDomainCallback(abTestClient, abTestIds));
                    } else {
                        // Without those resources, empty address strings are passed and the
                        // response goes to AbTestRemoteCallback.
                        abTestCenter.requestConfig("", "", new AbTestRemoteCallback(abTestClient, abTestIds));
                    }
                } catch (com.cpcphone.abtestcenter.exception.AbTestRequestException e) {
                    if (AbTestClient.isDebug) {
                        e.getErrorMessage();
                    }
                    // A request that throws is handled like a failed request, falling back to the
                    // bundled default data.
                    loadDefaultData("请求失败" + e.getErrorMessage(), abTestIds);
                }
            }
        } else {
            loadDefaultData("没有网络不发起请求",targetIds);
        }
    }

    /**
     * Null listeners and empty config names are ignored.
     */
    public void addListener(int tabId, String configName, AbTestListener listener) {
        if (listener == null || TextUtils.isEmpty(configName)) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayMap<>();
        }

        try {
            // For tab 772 and config "a" the key is "772|a", the same form that notifyListeners
            // builds.
            String key = tabId + itemSeparator + configName;
            if (listeners.containsKey(key)) {
                // Duplicates are not checked, so a listener added twice is called twice per
                // update.
                listeners.get(key).add(listener);
            } else {
                ArrayList<AbTestListener> listenerArray = new ArrayList<>();
                listenerArray.add(listener);
                listeners.put(key, listenerArray);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * fromStoredData receives parseDatas' init flag. It is true only for the constructor's restore
     * from prefs. Asset and network data arrive through handleMessage with false.
     */
    public final void notifyListeners(int tabId, String configName, boolean fromStoredData) {
        if (listeners == null || listeners.size() <= 0) {
            return;
        }
        // Only listeners registered under exactly this tab and name are called.
        String key = tabId + itemSeparator + configName;
        if (!listeners.containsKey(key)) {
            return;
        }
        ArrayList<AbTestListener> listenerList = listeners.get(key);
        if (listenerList != null) {
            for (AbTestListener listener : listenerList) {
                listener.onConfigUpdated(tabId, configName, fromStoredData);
            }
        }
    }

    /**
     * Called once for each distinct key or value of a tab whose config was just rebuilt by
     * parseDatas.
     */
    public interface AbTestListener {
        void onConfigUpdated(int tabId, String configName, boolean fromStoredData);
    }
}
