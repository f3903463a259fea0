/*
 * Builds and sends one A/B test HTTP request for a given sid and hands the parsed result back to
 * an AbTestResultCallback along with that sid. requestAbTest builds a GET URL from client values
 * stored in "adsdk_client_params" and from AdManager, optionally signs it, attaches a response
 * decoder keyed with the Ab decrypt config, and queues it on HttpAdapter. HttpAdapter later calls
 * onFinish, which decodes the body and wraps it in an AbTestResponse, or onException, which
 * reports a failed AbTestResponse built from null.
 */
package com.cs.bd.ad.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.commons.SdkHelpers;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.AdHttpConfig;
import com.cs.bd.ad.http.AdHttpSettings;
import com.cs.bd.ad.http.decrypt.DecryptConfig;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.ad.params.AdParamsInitializer;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.DebugLog;
import com.cs.bd.commerce.util.http.ResponseDecoder;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.utils.AppUtils;
import com.cs.bd.utils.DeviceIdUtil;
import com.cs.bd.utils.StringUtils;
import com.cs.utils.net.HttpAdapter;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.net.URLEncoder;
import java.util.HashMap;

public class AbTestRequest implements RequestListener {
    public Context context;
    public String sid;
    public AbTestResultCallback callback;

    public AbTestRequest(Context context, String sid, AbTestResultCallback callback) {
        this.context = context.getApplicationContext();
        this.sid = sid;
        this.callback = callback;
    }

    @Override
    public void onStart(HttpRequest request) {

    }

    @Override
    public void onFinish(HttpRequest request, HttpResponse httpResponse) {
        // The body has already passed through the DES decoder set in requestAbTest; decodeResponse
        // applies a further decoding step before parsing.
        String body = httpResponse.body;
        body = AdCommerceUtils.decodeResponse(body);
        DebugLog.isLogEnabled();
        // A body that is null or not JSON gives a response with success false.
        AbTestResponse response = new AbTestResponse(body);
        callback.onResult(sid, response);
    }

    @Override
    public void onException(HttpRequest request, int code) {
        // A null json yields success false and no config items, so the caller's success check
        // skips saving.
        callback.onResult(sid, new AbTestResponse(null));
    }

    public void requestAbTest() {
        // Without a callback there is nobody to receive the result, so no request is built.
        if (callback == null) return;
        HttpRequest request = null;
        try {
            String url = buildRequestUrl();
            DebugLog.isLogEnabled();
            request = new HttpRequest(url, null, this);
            // Signing happens only when the AdManager config enables it. If buildRequestUrl
            // throws, request stays null and nothing is sent; if only signing throws, the request
            // already exists and is sent without the X-Signature header.
            if (AdManager.getInstance().config.signatureEnabled) {
                request.addHeader("X-Signature", SdkHelpers.signUrl(url, 0, null));
            }
        } catch (Exception ex) {
            // the request is skipped when it can't be built
        }
        if (request == null) return;
        // The Ab decrypt config supplies the DES key for the response decoder below.
        DecryptConfig decryptConfig = DecryptConfig.getConfig(DecryptConfig.ConfigType.Ab, context);
        request.needRetry = false; // 默认不重试
        // The response body is decrypted with the Ab key before onFinish sees it.
        ResponseDecoder decoder = new ResponseDecoder(false);
        decoder.desKey = decryptConfig.key;
        request.responseDecoder = decoder;
        // 15 s timeout, no retries. A timeout goes straight to onException.
        request.timeout = 15 * 1000;
        request.setPriority(10);

        // 替换host
        AdHttpSettings settings = AdHttpSettings.getInstance(context);
        // When the control host setting is on, the Host header becomes "control." plus the package
        // name, while the URL itself keeps the base host.
        if (settings.controlHostEnabled) {
            request.addHeader("Host", "control." + context.getPackageName());
        }

        // Queuing is asynchronous; the outcome arrives later through onFinish or onException.
        HttpAdapter.getInstance().addTask(request);
    }

    /**
     * Returns the base URL followed by "?" and key=value pairs joined with "&", in HashMap
     * iteration order, so the parameter order is not fixed.
     */
    public String buildRequestUrl() {
        AdManager adManager = AdManager.getInstance();
        MultiprocessSharedPreferences preferences = (MultiprocessSharedPreferences) MultiprocessSharedPreferences.getSharedPreferences(context, "adsdk_client_params", Context.MODE_PRIVATE);
        // String values are read through the preference provider's invoke call, with null as the
        // default when a key is absent.
        String buyChannel = (String) preferences.provider.invoke("getString", "buyChannel", null);
        // 1 is the "unknown" sentinel. Any value of 1 or less falls back to the package install
        // time, installTimes[0].
        long installTime = preferences.getLong("installTime", 1);
        if (installTime <= 1) {
            long[] installTimes = AppUtils.getInstallTimes(context, context.getPackageName());
            // If the install times cannot be read, installTime keeps its stored value of 1 or
            // less.
            if (installTimes != null) {
                installTime = installTimes[0];
            }
        }
        boolean isUpgrade = preferences.getBoolean("isUpgrade", false);
        String userFrom = (String) preferences.provider.invoke("getString", "user_from", null);

        final AdParamsInitializer initializer;
        // Both branches build the same initializer; userFrom is set on it only when a stored value
        // exists.
        if (!TextUtils.isEmpty(userFrom)) {
            initializer = new AdParamsInitializer(buyChannel, installTime, isUpgrade);
            initializer.userFrom = (userFrom);
        } else {
            initializer = new AdParamsInitializer(buyChannel, installTime, isUpgrade);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gzip", "0");
        params.put("cid", adManager.getProductCode());
        // The test environment always sends entrance "999" in place of the product entrance.
        params.put("entrance", AdHttpConfig.isTestEnv ? "999" : adManager.getEntrance());
        params.put("cversion", "" + AppUtils.getVersionCode(context, context.getPackageName()));
        params.put("local", DeviceIdUtil.getLocal(context));
        params.put("utm_source", initializer.utmSource);
        // Days since install are computed only for a known install time above 1; otherwise cdays
        // is "1".
        params.put("cdays", "" + (initializer.installTime > 1 ? AdSdkApi.calculateCDays(context, initializer.installTime) : 1) + "");
        // isupgrade is "1" for an upgrade and "2" otherwise.
        params.put("isupgrade", initializer.isUpgrade ? "1" : "2");
        params.put("aid", DeviceIdUtil.getAndroidId(context));
        params.put("pkgname", context.getPackageName());
        // user_from is sent only when it is non-empty; the other keys are always present, though a
        // value may be null.
        if (!StringUtils.isEmpty(initializer.userFrom)) {
            params.put("user_from", initializer.userFrom);
        }
        params.put("sid", sid);

        HashMap<String, String> installInfo = SdkHelpers.getProductKeys();
        // prodkey comes from the "prodKey" entry of the product keys map and may be null if that
        // entry is absent.
        params.put("prodkey", installInfo.get("prodKey"));

        String baseUrl = AdHttpConfig.getBaseUrl(context);
        StringBuffer url = new StringBuffer(baseUrl);
        url.append("?");
        for (String key : params.keySet()) {
            String val = params.get(key);
            try {
                // If encoding throws, for example on a null value, the raw value is appended as it
                // is, so a null shows up as the text "null".
                val = URLEncoder.encode(params.get(key), "UTF-8");
            } catch (Throwable t) {
                t.printStackTrace();
            }
            url.append(key + "=" + val + "&");
        }
        // Removes the trailing "&"; the map always holds entries, so there is always one to strip.
        // For example, base?gzip=0&sid=91& becomes base?gzip=0&sid=91.
        url.deleteCharAt(url.length() - 1);
        return url.toString();
    }

    public interface AbTestResultCallback {
        void onResult(String sid, AbTestResponse response);
    }
}
