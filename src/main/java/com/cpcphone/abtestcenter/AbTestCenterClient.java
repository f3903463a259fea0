/*
 * Fetches the A/B test configuration for a set of tabs. A Builder collects the query values and
 * the fallback server, build makes the client, and requestConfig picks the addresses and calls
 * request on each, on a new thread, until one answers. Results reach the Callback on that thread,
 * so callers that touch views must move to the main thread themselves. A static helper separately
 * uploads which test and filter each tab received.
 */
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.http.HttpMethod;
import com.base.http.common.CommonParams;
import com.base.http.request.HttpRequest;
import com.base.http.response.HttpResponse;
import com.cs.statistic.StatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Client of the A/B test center. Built by {@link Builder}, it asks the center for the configuration of
 * the builder's test tabs (GET, the builder's values as query parameters) on a thread of its own,
 * and hands the answer text to a {@link Callback}: {"success":true,"datas":{"infos":{...}}} for one tab,
 * "infos_&lt;tab id&gt;" for each of several.
 */
public class AbTestCenterClient {

    /**
     * Path of the configuration request on the A/B test center.
     */
    public static final String CONFIG_PATH = "/abtest/config";

    /**
     * Log tag, used only while DebugSwitch.enabled is set.
     */
    public static final String TAG = "abtest_center";

    public final Context context;
    public final Builder builder;

    public AbTestCenterClient(Context context, Builder builder) {
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        this.builder = builder;
    }

    /**
     * Reports which test and filter each tab got: one 105 record per tab under the function id sid,
     * its fields joined by "||" (function id, sender, operation "abtest", result, entrance, tab,
     * position, test id, filter id, remark, and a closing "||"). The three arrays run in step.
     */
    public static void uploadStatistics(Context context, int sid, int[] tabIds, int[] abTestIds, int[] filterIds) {
        // tabIds drives the loop, so abTestIds and filterIds need at least as many entries.
        // Example: sid 5, tab 3, test 7 and filter 2 give "5||||abtest||1||||3||||7||2||||".
        for (int i = 0; i < tabIds.length; i++) {
            String data = sid + "||||abtest||1||||" + tabIds[i] + "||||" + abTestIds[i] + "||" + filterIds[i] + "||||";
            StatisticsManager.getInstance(context).uploadStatisticData(105, sid, null, data, null);
        }
    }

    /**
     * Requests the configuration. The center is domain, with ip as a second try when domain can't
     * be reached; with neither, the address the builder's server names. The callback runs on the
     * request's thread: onResponse with the body of a 2xx answer, else onFailure(message, status code), the
     * code -1 when no answer came.
     *
     * @throws com.cpcphone.abtestcenter.exception.AbTestRequestException when no address is known
     */
    public void requestConfig(String ip, String domain, final Callback callback) throws com.cpcphone.abtestcenter.exception.AbTestRequestException {
        // Domain is added before ip, so whenever both are given, domain is tried first.
        final List<String> addresses = new ArrayList<>();
        if (!TextUtils.isEmpty(domain)) {
            addresses.add(domain);
        }
        if (!TextUtils.isEmpty(ip)) {
            addresses.add(ip);
        }
        if (addresses.isEmpty()) {
            // getIdentifier gives 0 when the app defines no string with the server's setting name;
            // that case, like an empty string, leaves the list empty.
            int addressId = context.getResources().getIdentifier(builder.server.setting, "string", context.getPackageName());
            if (addressId != 0 && !TextUtils.isEmpty(context.getString(addressId))) {
                addresses.add(context.getString(addressId));
            }
        }
        if (addresses.isEmpty()) {
            throw new com.cpcphone.abtestcenter.exception.AbTestRequestException("no A/B test center address");
        }
        // Only the network work runs on this thread; the address checks above and the exception
        // run on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                for (String address : addresses) {
                    try {
                        HttpResponse response = request(address);
                        if (com.cpcphone.abtestcenter.util.DebugSwitch.enabled) {
                            Log.d(TAG, "answer " + response.getStatusCode() + ": " + response.getBody());
                        }
                        // Any answer, even one with an error status, ends the loop through the
                        // return below; only a thrown exception moves on to the next address.
                        // Example: if domain answers 500, ip is never tried and onFailure gets
                        // that body with 500.
                        if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                            callback.onResponse(response.getBody());
                        } else {
                            callback.onFailure(response.getBody(), response.getStatusCode());
                        }
                        return;
                    } catch (Exception e) {
                        error = e.toString();
                    }
                }
                // This line is reached only when every address threw; error then holds the text of
                // the last exception.
                callback.onFailure(error, -1);
            }
        }, "abtest-request").start();
    }

    /**
     * One GET of the configuration path at address (scheme, host and port).
     */
    public final HttpResponse request(String address) throws Exception {
        // The address is joined straight onto CONFIG_PATH, so it must carry the scheme and host,
        // and an address ending in a slash gives a doubled slash before abtest.
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setUrl(address + CONFIG_PATH);
        request.method = HttpMethod.GET;
        Map<String, String> params = request.queryParams;
        StringBuilder tabs = new StringBuilder();
        // Tab ids are joined with commas and no spaces, so {3, 7} becomes "3,7".
        for (int tabId : builder.tabIds) {
            tabs.append(tabs.length() > 0 ? "," : "").append(tabId);
        }
        params.put("tab_ids", tabs.toString());
        params.put("cid", String.valueOf(builder.productId));
        params.put("sid", String.valueOf(builder.functionId));
        params.put("cversion", String.valueOf(builder.versionCode));
        // Null strings are sent as empty values rather than left out, so these keys are always
        // present; only aid depends on a flag.
        params.put("local", builder.country != null ? builder.country : "");
        params.put("utm_source", builder.buyChannel != null ? builder.buyChannel : "");
        params.put("cdays", String.valueOf(builder.daysSinceFirstStart));
        params.put("isupgrade", String.valueOf(builder.upgradeFlag));
        params.put("user_from", builder.userType != null ? builder.userType : "");
        params.put("pkgname", context.getPackageName());
        if (builder.sendDeviceId) {
            params.put("aid", CommonParams.getDid(context));
        }
        HttpRequest httpRequest = request.build();
        if (com.cpcphone.abtestcenter.util.DebugSwitch.enabled) {
            Log.d(TAG, "request " + httpRequest.url);
        }
        return httpRequest.execute();
    }

    /**
     * Builder of the request: fields productId to sendDeviceId are its values, setTabIds its tabs, setServer its server.
     */
    public static class Builder {

        /**
         * Product (client) id, sent as cid.
         */
        public int productId;

        /**
         * Statistics function id of the tabs, sent as sid.
         */
        public int functionId;

        /**
         * App version code, sent as cversion.
         */
        public int versionCode;

        /**
         * Country, sent as local.
         */
        public String country;

        /**
         * Buy channel, sent as utm_source.
         */
        public String buyChannel;

        /**
         * Days since the first start, sent as cdays.
         */
        public int daysSinceFirstStart;

        /**
         * 1 upgraded, 2 not, sent as isupgrade.
         */
        public int upgradeFlag;

        /**
         * User type, sent as user_from.
         */
        public String userType;

        /**
         * Also send the device id, as aid.
         */
        public boolean sendDeviceId;

        public int[] tabIds;

        /**
         * Defaults to MAIN_PACKAGE, and is consulted only when requestConfig gets neither domain
         * nor ip.
         */
        public Server server = Server.MAIN_PACKAGE;

        /**
         * The tabs whose configuration is asked for.
         */
        public void setTabIds(int[] tabIds) {
            this.tabIds = tabIds;
        }

        /**
         * The center asked when the request names no address.
         */
        public void setServer(Server server) {
            this.server = server;
        }

        public AbTestCenterClient build(Context context) {
            // The client keeps this builder itself, so changing its fields later changes what the
            // next request sends.
            return new AbTestCenterClient(context, this);
        }

        /**
         * The A/B test centers, each the string setting that holds its address.
         */
        public enum Server {
            TEST("ab_center_test_url"),
            MAIN_PACKAGE("ab_center_main_url");

            /**
             * The name of the app string resource that requestConfig reads for the address.
             */
            public final String setting;

            Server(String setting) {
                this.setting = setting;
            }
        }
    }

    /**
     * Receives the answer of {@link AbTestCenterClient#requestConfig}.
     */
    public interface Callback {

        /**
         * The request failed: the answer text or the error, and the status code (-1 without an
         * answer).
         */
        void onFailure(String message, int code);

        /**
         * Gets the body of a 2xx answer, on the request thread.
         */
        void onResponse(String response);
    }
}
