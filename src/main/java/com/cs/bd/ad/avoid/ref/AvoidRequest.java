/*
 * Builds and sends the shield-status request. It collects a product id (cid), device traits and
 * the current AvoidState, DES-encrypts the state when a key is configured, and queues the request
 * with HttpAdapter. The outcome is uploaded to AdStatistics as a result code: 0 success, 1
 * unsuccessful or unparsable, 2 offline, 3 network exception. Then an AvoidResponse, or null on
 * failure, is handed to the AvoidCallback. requestAvoid starts the flow, and onFinish and
 * onException finish it.
 */
package com.cs.bd.ad.avoid.ref;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.view.LayoutInflater;

import com.cs.bd.ad.http.AdHttpConfig;
import com.cs.bd.ad.http.BaseAdHttpRequest;
import com.cs.bd.ad.http.decrypt.DecryptConfig;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.DebugLog;
import com.cs.bd.commerce.util.DeviceUtils;
import com.cs.bd.commerce.util.http.ResponseDecoder;
import com.cs.bd.product.Product;
import com.cs.bd.statistics.AdStatistics;
import com.cs.bd.utils.RootUtils;
import com.cs.bd.utils.StringUtils;
import com.cs.utils.net.HttpAdapter;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求Avoid的接口
 */
public class AvoidRequest extends BaseAdHttpRequest implements RequestListener {

    public AvoidCallback callback;

    public AvoidRequest(Context context, AvoidCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Every early exit below answers the callback with null. Once the request is queued, the
     * answer comes from onFinish or onException instead.
     */
    public void requestAvoid(AvoidStateStore.AvoidState state) {
        if (callback == null) {
            return ;
        }

        // When offline, reports code 2 with a request time of 0 and answers null without building
        // any request.
        if (!AdCommerceUtils.isNetworkConnected(mContext)) {
            AdStatistics.uploadAvoidResult(mContext, "2", 0);
            callback.onResult(null);
            return ;
        }

        HashMap<String, String> header = new HashMap<String, String>();
        JSONObject json = super.createPhead();
        // A JSONException here is only printed, and the cid check below still runs on whatever was
        // stored.
        try {
            json.put("cid", getCid());
            json.put("pversion", 20);
            json.put("hasroot", RootUtils.isRooted() ? 1 : 0);
            json.put("istablet", DeviceUtils.isTablet(mContext) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A cid that is missing or below 1 aborts with a null answer and uploads no statistic.
        if(json.optInt("cid",-1) < 1){
            callback.onResult(null);
            return;
        }

        // The same configured key is used both to encrypt the state header and to decode the
        // response.
        DecryptConfig cfg = DecryptConfig.getConfig(DecryptConfig.ConfigType.Avoid, mContext);

        JSONObject phoneState = new JSONObject();
        try {
            phoneState.put("simCountry", state.simCountry);
            phoneState.put("localCountry", state.localCountry);
            phoneState.put("isVpn", state.vpnConnected ? 1 : 0);
            phoneState.put("isSim", state.hasSim ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Plain JSON is the default header value. It is replaced by ciphertext only when a key is
        // configured.
        String shieldJson = StringUtils.jsonToString(phoneState);

        header.put("phead", StringUtils.jsonToString(json));

        // 配置了密钥时使用DES加密，加密失败则不传
        if (!StringUtils.isEmpty(cfg.key)) {
            try {
                DESKeySpec spec = new DESKeySpec(cfg.key.getBytes());
                SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
                // Cipher.getInstance("DES") uses the provider's default mode and padding. The
                // ciphertext is Base64 with NO_WRAP, so it fits in one header value.
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                shieldJson = Base64.encodeToString(cipher.doFinal(shieldJson.getBytes("utf-8")), Base64.NO_WRAP);
            } catch (Throwable e) {
                // If encryption fails, the header is sent as null rather than falling back to
                // plaintext.
                shieldJson = null;
            }
        }
        header.put("shieldValidator", shieldJson);
        // The values computed here are discarded, so logging mode changes nothing in the request.
        if (DebugLog.isLogEnabled()) {
            AdHttpConfig.getAvoidUrl(mContext);
            header.toString();
        }

        HttpRequest request = null;

        // Any exception while building the request leaves request null, and that is answered with
        // null below.
        try {
            String url = AdHttpConfig.getAvoidUrl(mContext);
            request = new HttpRequest(url, null, this);
            request.params = header;
            request.requestMethod = 1;
            // Timeout of 15000 ms, that is 15 seconds.
            request.timeout = 15000;
            request.setPriority(10);
            ResponseDecoder decoder = new ResponseDecoder(false);
            decoder.desKey = cfg.key;
            request.responseDecoder = decoder;
        } catch (Exception ignore) {
        }


        if (request != null) {
            HttpAdapter.getInstance().addTask(request);
        } else {
            callback.onResult(null);
        }
    }

    /**
     * Prefers the product code from AdManager. If that does not parse to a positive int, falls
     * back to the string resource cfg_commerce_cid in the product context. For example, a product
     * code of "abc" parses to -1, so a resource value of "52" gives 52. If the resource lookup
     * throws, the error is printed and cfg stays null, which is then parsed with a default of -1.
     */
    public final int getCid(){
        String config = AdManager.getInstance().getProductCode();
        int cid = StringUtils.parseInt(config, -1);
        if (cid < 1) {
            Context productContext = Product.getContext(mContext);
            String packageName = productContext.getPackageName();
            Resources resources = productContext.getResources();
            LayoutInflater.from(productContext);

            String cfg = null;
            try {
                int resId = resources.getIdentifier("cfg_commerce_cid", "string", packageName);
                cfg = resources.getString(resId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            cid = StringUtils.parseInt(cfg,-1);
        }
        return cid;
    }

    @Override
    public void onFinish(HttpRequest request, HttpResponse response) {
        String json = response.body;

        DebugLog.isLogEnabled();

        AvoidResponse avoidResponse = null;
        // Defaults of code 1 and time 0 remain if parsing fails. The code becomes 0 only when the
        // server's success value is 1.
        String resultCode = "1";
        long requestTime = 0;
        try {
            JSONObject object = new JSONObject(json);
            avoidResponse = new AvoidResponse(object);
            if (avoidResponse.isSuccess()) {
                resultCode = "0";
            }

            requestTime = avoidResponse.currentTime;
        } catch (JSONException e) {
            // 解析失败时按默认结果上报并回调
        } finally {
            // finally guarantees the statistic and the callback run even when parsing throws. In
            // that case avoidResponse is null. If only success was wrong, it is a response that is
            // not successful.
            AdStatistics.uploadAvoidResult(mContext, resultCode, requestTime);
            callback.onResult(avoidResponse);
        }
    }

    @Override
    public void onStart(HttpRequest request) {

    }

    @Override
    public void onException(HttpRequest request, int reason) {
        // Reports code 3 with time 0 and answers null. The reason code is not used.
        AdStatistics.uploadAvoidResult(mContext, "3", 0);
        callback.onResult(null);
    }

    /**
     * 屏蔽功能的回调函数
     */
    public interface AvoidCallback {

        void onResult(AvoidResponse response);
    }

    /**
     * Parsed server reply. shielded and currentTime are read from data only when success is 1;
     * otherwise they keep false and 0.
     */
    public static class AvoidResponse {

        public int success;
        public boolean shielded;
        public long currentTime;

        public AvoidResponse(JSONObject json) {
            success = json.optInt("success");
            String message = json.optString("message");

            if (isSuccess()) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // Only an isShield of exactly 1 counts as shielded. A missing key reads as 0,
                    // meaning not shielded.
                    shielded = data.optInt("isShield") == 1;
                    currentTime = data.optLong("currentTime");
                    int shieldType = data.optInt("shieldType");
                    String shieldReason = data.optString("shieldReson");
                }
            }
        }

        public boolean isSuccess() {
            return 1 == success;
        }

    }
}
