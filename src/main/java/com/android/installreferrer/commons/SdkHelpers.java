/*
 * Static helpers for two callers. The ad SDK uses them to sign request URLs, to query the
 * ad-config and user-tag servers, and to decide whether a diluted position may be recalled. The
 * buy-channel code uses them to read the saved channel, to build channel-info strings and to
 * upload its statistics as "||"-joined records. signUrl feeds sign with the key from AdManager's
 * config, so AdManager must be set up before any signing. getDesKey builds the key that desDecrypt
 * takes; the two work apart from everything else.
 */
package com.android.installreferrer.commons;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The project's own static helpers, merged into one class by R8 (not Google's install-referrer library).
 */
public class SdkHelpers {

    /**
     * Ad SDK: the request signature of a URL, method 0 GET or 1 POST, under the sign key of
     * AdManager's config.
     */
    public static String signUrl(String url, int method, String body) {
        // Path and query are taken in their encoded form, so the signature covers the exact text
        // sent, and any method other than 0 is signed as POST.
        android.net.Uri uri = android.net.Uri.parse(url);
        String query = uri.getEncodedQuery();
        return sign(method == 0 ? "GET" : "POST", uri.getEncodedPath(),
                com.cs.bd.ad.manager.AdManager.getInstance().config.signKey, query == null ? "" : query, body);
    }

    /**
     * Ad SDK: the product's keys sent with requests; "prodKey" is the product key.
     */
    public static java.util.HashMap<String, String> getProductKeys() {
        java.util.HashMap<String, String> keys = new java.util.HashMap<>();
        keys.put("prodKey", com.cs.bd.ad.manager.AdManager.getInstance().getAppKey());
        return keys;
    }

    /**
     * Ad SDK: may a diluted position's unit be recalled after a failure: only when the position is
     * diluted and no failure of the unit was recorded today (appmonet_refresh_failure).
     */
    public static boolean canRecallDilutedUnit(boolean needRecall, android.content.Context context, int tableId, String adUnitId) {
        // Both gates must pass; a false needRecall or a position with no dilute record returns
        // here without reading preferences.
        if (!needRecall || com.cs.bd.mopub.database.table.DilutePositionTable.getInstance(context).queryDilutePosition(tableId) == null) {
            return false;
        }
        // A unit with no recorded failure reads as -1L.
        long failureTime = new com.cs.bd.preferences.PreferenceStore(context, "appmonet_refresh_failure", android.content.Context.MODE_PRIVATE)
                .preferences.getLong(adUnitId, -1L);
        // A failure recorded on an earlier day, or none at all when isToday rejects -1, allows the
        // recall.
        return !com.cs.bd.commerce.util.AdCommerceUtils.isToday(failureTime);
    }

    /**
     * Ad SDK: asks the ad config server for the configurations of the positions (one request for
     * all); the reply goes to the callback. isAsync false sends it on the calling thread.
     */
    public static void requestAdConfigs(android.content.Context context, java.util.List<com.cs.bd.ad.params.IntRange> areas, boolean isAsync,
                         com.cs.bd.ad.params.AdRequestParams params, com.cs.bd.ad.manager.RemoteAdsCallback callback) {
        // Only each range's min is sent: ranges starting at 12 and 30 give moduleids "12,30". An
        // empty list sends an empty moduleids.
        StringBuilder moduleIds = new StringBuilder();
        for (com.cs.bd.ad.params.IntRange area : areas) {
            moduleIds.append(moduleIds.length() > 0 ? "," : "").append(area.min);
        }
        java.util.HashMap<String, String> query = new java.util.HashMap<>();
        query.put("moduleids", moduleIds.toString());
        query.put("cid", com.cs.bd.ad.manager.AdManager.getInstance().getProductCode());
        query.put("pkgname", context.getPackageName());
        query.put("cversion", String.valueOf(com.cs.bd.utils.AppUtils.getVersionCode(context, context.getPackageName())));
        // cdays is left out entirely, not sent empty, when the params carry no value.
        if (params != null && params.cDays != null) {
            query.put("cdays", String.valueOf(params.cDays));
        }
        com.cs.utils.net.request.HttpRequest request = new com.cs.utils.net.request.HttpRequest(
                com.cs.bd.ad.http.AdHttpConfig.getAdConfigUrl(context), query, callback);
        // Same 15000 ms timeout as requestUserTags.
        request.timeout = 15000;
        request.isAsync = isAsync;
        // The request is only handed over here; the callback given to the HttpRequest constructor
        // receives the reply.
        com.cs.utils.net.HttpAdapter.getInstance().addTask(request);
    }

    /**
     * Ad SDK: asks the user-tag server for the user's ad tags; the reply goes to the listener.
     */
    public static void requestUserTags(android.content.Context context, com.cs.utils.net.RequestListener listener) {
        java.util.HashMap<String, String> query = new java.util.HashMap<>();
        query.put("cid", com.cs.bd.ad.manager.AdManager.getInstance().getProductCode());
        // aid is the Android id from DeviceIdUtil.
        query.put("aid", com.cs.bd.utils.DeviceIdUtil.getAndroidId(context));
        query.put("pkgname", context.getPackageName());
        com.cs.utils.net.request.HttpRequest request = new com.cs.utils.net.request.HttpRequest(
                com.cs.bd.ad.http.AdHttpConfig.getUserTagUrl(context), query, listener);
        request.timeout = 15000;
        com.cs.utils.net.HttpAdapter.getInstance().addTask(request);
    }

    /**
     * Buy channel: is the text null or empty.
     */
    public static boolean isEmpty(String text) {
        return android.text.TextUtils.isEmpty(text);
    }

    /**
     * Buy channel: is a buy channel saved.
     */
    public static boolean hasBuyChannel(android.content.Context context) {
        // Any saved BuyChannelInfo counts, whatever its user type.
        return com.cs.bd.buychannel.BuyChannelStore.getInstance(context).getBuyChannelInfo() != null;
    }

    /**
     * Buy channel: is the saved channel a bought user (userbuy or apkbuy).
     */
    public static boolean isBuyUser(android.content.Context context) {
        com.cs.bd.buychannel.buyChannel.bean.BuyChannelInfo info =
                com.cs.bd.buychannel.BuyChannelStore.getInstance(context).getBuyChannelInfo();
        // The constant is the receiver of equals, so a null userType gives false instead of an
        // exception.
        return info != null && (com.cs.bd.buychannel.buyChannel.bean.BuyChannelType.userbuy.toString().equals(info.userType)
                || com.cs.bd.buychannel.buyChannel.bean.BuyChannelType.apkbuy.toString().equals(info.userType));
    }

    /**
     * Buy channel: the channel-info string of a channel alone.
     */
    public static String buildChannelInfo(String buyChannel) {
        // With the extra fields null, the result is the channel itself, or "" for a null channel.
        return buildChannelInfo(buyChannel, null, null, null);
    }

    /**
     * Buy channel: the channel-info string, the channel followed by the campaign, campaign id and ad
     * set that are given, joined by "%26" (the URL-encoded "&", as in old_user_msg).
     */
    public static String buildChannelInfo(String buyChannel, String campaign, String campaignId, String adset) {
        // A null channel becomes "", so the result can start with "%26". Example: ("fb", null,
        // "123", "") gives "fb%26123", because null and empty parts are skipped.
        StringBuilder builder = new StringBuilder(buyChannel == null ? "" : buyChannel);
        for (String part : new String[] {campaign, campaignId, adset}) {
            if (!isEmpty(part)) {
                builder.append("%26").append(part);
            }
        }
        return builder.toString();
    }

    /**
     * Buy channel: the user-tag server's URL, the setting buychannel_usertag_url.
     */
    public static String getBuyChannelUserTagUrl(android.content.Context context) {
        // Looked up by name at run time, so the string must exist in the app's resources under
        // exactly that name.
        int id = context.getResources().getIdentifier("buychannel_usertag_url", "string", context.getPackageName());
        return context.getString(id);
    }

    /**
     * Buy channel: sends a buy-channel event as a 103 record of function 670:
     * 670||data||action||1||type||extra||cid_45.
     */
    public static void uploadBuyChannelEvent(android.content.Context context, com.cs.bd.buychannel.buyChannel.Statistics.StatisticsRecord record) {
        // cid_45 is read fresh on every call; when it is missing, the last field is sent empty.
        String cid45 = com.cs.bd.buychannel.BuyChannelStore.getInstance(context).getPreferences(context).getString("cid_45", null);
        StringBuffer buffer = new StringBuffer();
        // The field order is fixed. With data "d", action null, type 2, extra null and no cid_45,
        // the record is "670||d||||1||2||||".
        buffer.append(670).append("||")
                .append(record.data == null ? "" : record.data).append("||")
                .append(record.action == null ? "" : record.action).append("||")
                .append(1).append("||")
                .append(record.type).append("||")
                .append(record.extra == null ? "" : record.extra).append("||")
                .append(cid45 == null ? "" : cid45);
        // The buffer is the whole record; 103 and 670 go with it to
        // AdCommerceUtils.uploadStatistic.
        com.cs.bd.commerce.util.AdCommerceUtils.uploadStatistic(context, 103, 670, buffer);
    }

    /**
     * Buy channel: sends a 45 buy-channel record under the 45 function id, its fields joined by "||"
     * (null as empty, flags as 1/0): funId45, cid_45, channel, conversion data, referrer, source type,
     * statistics tag, campaign id, keyboard product, repaired (re-sent) record.
     */
    public static void uploadBuyChannel45Record(android.content.Context context, boolean isCsKeyboard, int funId45, String channel,
                          String conversionData, String referrer, String sourceId, String tag, String campaignId,
                          boolean isRepair) {
        String cid45 = com.cs.bd.buychannel.BuyChannelStore.getInstance(context).getPreferences(context).getString("cid_45", null);
        StringBuffer buffer = new StringBuffer();
        // funId45 leads, then the seven text fields, then the two flags. With funId 7, only
        // channel "c" set and both flags false, the record is "7||||c||||||||||||0||0".
        buffer.append(funId45);
        for (String field : new String[] {cid45, channel, conversionData, referrer, sourceId, tag, campaignId}) {
            buffer.append("||").append(field == null ? "" : field);
        }
        buffer.append("||").append(isCsKeyboard ? 1 : 0);
        buffer.append("||").append(isRepair ? 1 : 0);
        // Here 45 is the fixed argument and the function id is the caller's funId45, unlike the
        // fixed 670 of uploadBuyChannelEvent.
        com.cs.bd.commerce.util.AdCommerceUtils.uploadStatistic(context, 45, funId45, buffer);
    }

    /**
     * DES key from a key string
     */
    public static Key getDesKey(String key) {
        try {
            // The key bytes are the string's UTF-8. DESKeySpec uses the first 8 and rejects fewer;
            // that error, a null key and any factory error all surface as
            // IllegalArgumentException.
            return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad DES key", e);
        }
    }

    /**
     * DES decrypt
     */
    public static byte[] desDecrypt(byte[] data, Key key) throws Exception {
        // The bare "DES" transformation leaves mode and padding to the provider's defaults. Errors
        // from a wrong key or bad padding reach the caller.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * Request signature: HMAC-SHA256 of method, path, query and body (one per line) under the sign
     * key, Base64 URL-safe without padding.
     */
    public static String sign(String method, String path, String signKey, String query, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // One item per line, with a null path or body written as empty. The query is used as
            // given, since signUrl already turns a missing one into "". Example: GET /a, query
            // x=1, no body gives "GET\n/a\nx=1\n".
            String content = method + "\n" + (path == null ? "" : path) + "\n" + query + "\n" + (body == null ? "" : body);
            byte[] sign = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sign, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return "";
        }
    }
}
