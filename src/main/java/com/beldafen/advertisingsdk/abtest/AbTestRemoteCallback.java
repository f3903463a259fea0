/*
 * Receives the result of a config request sent without the ab_center resource addresses and passes
 * it to the manager. A non-empty response is queued for parsing through postData. An empty
 * response or a failure falls back to the bundled default data.
 */
package com.beldafen.advertisingsdk.abtest;

import android.text.TextUtils;

import com.beldafen.advertisingsdk.utils.PrefsStore;

public class AbTestRemoteCallback implements com.cpcphone.abtestcenter.AbTestCenterClient.Callback {

    public final AbTestClient client;
    public final int[] abTestIds;

    public AbTestRemoteCallback(AbTestClient client, int[] abTestIds) {
        this.client = client;
        this.abTestIds = abTestIds;
    }

    @Override
    public void onFailure(String message, int code) {
        ((AbTestManager) client.host).loadDefaultData("请求失败" + message,abTestIds);
    }

    @Override
    public void onResponse(String response) {
        // The request time is recorded for every response, empty or not, before the body is
        // checked.
        PrefsStore.getInstance().prefs.edit().putLong("key_sdk_last_time_request_abtest_time", System.currentTimeMillis()).apply();
        if (!TextUtils.isEmpty(response)) {
            ((AbTestManager) client.host).postData(response,abTestIds);
        } else {
            ((AbTestManager) client.host).loadDefaultData("网络获取数据为空",abTestIds);
        }
    }
}
