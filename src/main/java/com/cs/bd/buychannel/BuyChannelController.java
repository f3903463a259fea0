/*
 * Process-wide controller that starts the buy-channel SDK and classifies AppsFlyer conversion
 * data. init stores the params, starts the old-user check or a pending server check, runs
 * InitTask, then registers and starts AppsFlyer. AppsFlyer's success callback feeds
 * handleConversionData, which saves the raw data, picks a channel type and a source type, and
 * posts an AppsFlyerBuyChannelTask to the SDK handler. The preferences, the ChannelStateManager
 * and initParams are shared with the tasks and with BuyChannelSetting, so init must run before any
 * upload.
 */
package com.cs.bd.buychannel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.installreferrer.commons.SdkHelpers;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;
import com.cs.bd.buychannel.buyChannel.manager.BuyChannelCheckManager;
import com.cs.bd.buychannel.buyChannel.manager.ChannelStateManager;
import com.cs.bd.commerce.util.thread.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 买量渠道控制器: starts the SDK and turns AppsFlyer conversion data into a buy channel.
 */
public class BuyChannelController {

    /**
     * Created lazily by getInstance; the first caller's context decides which application context
     * is kept.
     */
    public static BuyChannelController instance;
    public final Context context;
    /**
     * The commerce_buychannel store (BuyChannelStore's preferences).
     */
    public final SharedPreferences preferences;
    public final ChannelStateManager manager;
    public BuySdkInitParams initParams;
    /**
     * The AppsFlyerBuyChannelTask posted and not yet run.
     */
    public Runnable pendingRequest;
    /**
     * The UnknownChannelTask posted and not yet run.
     */
    public Runnable pendingUnknownRequest;
    /**
     * Whether conversion data has been handled in this process.
     */
    public boolean dataLoaded = false;

    public BuyChannelController(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        preferences = BuyChannelStore.getInstance(this.context).getPreferences(this.context);
        manager = ChannelStateManager.getInstance(this.context);
    }

    public static BuyChannelController getInstance(Context context) {
        // Double-checked creation: the second null test inside the lock stops two threads from
        // each building a controller.
        if (instance == null) {
            synchronized (BuyChannelController.class) {
                if (instance == null) {
                    instance = new BuyChannelController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the params; for an old user without the SDK, starts the old-user check, else resumes a
     * check an earlier run left pending (its stored check_server_type); runs InitTask;
     * registers the conversion listener with AppsFlyer (dev key: the setting appsflyer_dev_key) and
     * starts it; then calls the 19 protocol handler.
     */
    public void init(Application application, BuySdkInitParams params) {
        initParams = params;
        // With null params, init skips both the old-user branch and the 19 protocol call.
        if (params != null && params.mIsOldUserWithoutSdk) {
            manager.handleOldUser(context, params.mOldBuyChannel, true, params.mUsertypeProtocalCId);
        } else if (!SdkHelpers.isEmpty(preferences.getString("check_server_type", null))) {
            BuyChannelCheckManager.getInstance(context).registerNetworkReceiver();
        }
        // InitTask runs synchronously on the calling thread, before AppsFlyer is registered.
        new InitTask(this, params, application).run();

        // getIdentifier returns 0 when the app defines no appsflyer_dev_key string, and a null key
        // is then passed.
        int devKeyId = context.getResources().getIdentifier("appsflyer_dev_key", "string", context.getPackageName());
        AppsFlyerLib.getInstance().init(devKeyId != 0 ? context.getString(devKeyId) : null, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // The data is handled on a copy of AppsFlyer's map.
                handleConversionData(new HashMap<String, Object>(conversionData));
            }

            // A failed conversion is ignored, and no channel task is posted.
            @Override
            public void onConversionDataFail(String error) {
            }
        }, application);
        AppsFlyerLib.getInstance().start(application);

        if (params != null && params.mProtocal19Handler != null) {
            params.mProtocal19Handler.uploadProtocal19();
        }
    }

    /**
     * Saves the conversion data as appflyer_data (InitTask replays it in a later process) and posts
     * an AppsFlyerBuyChannelTask: af_status "Non-organic" is a userbuy channel named by its
     * media_source (a Facebook source FB_AUTO, a Google Ads source ADWORDS_AUTO, any other
     * GA_USERBUY); otherwise organic (GP_ORGNIC), which never replaces a bought user.
     */
    public void handleConversionData(HashMap<String, Object> conversionData) {
        // Set first, so data that is later dropped for a bought user still counts as loaded.
        dataLoaded = true;
        String data = new JSONObject(conversionData).toString();
        // Saved with a synchronous commit before the task is posted, so a later process can replay
        // it.
        preferences.edit().putString("appflyer_data", data).commit();

        String status = getString(conversionData, "af_status");
        boolean isUserBuy = "Non-organic".equalsIgnoreCase(status);
        // Organic data for a user that SdkHelpers already marks as bought is stored but not
        // applied.
        if (!isUserBuy && SdkHelpers.isBuyUser(context)) {
            return;
        }
        String mediaSource = getString(conversionData, "media_source");
        String campaign = getString(conversionData, "campaign");
        String campaignId = getString(conversionData, "campaign_id");
        String adset = getString(conversionData, "af_adset");
        // Without a media_source, the channel is named by af_status itself, e.g. "Organic".
        String channelName = SdkHelpers.isEmpty(mediaSource) ? status : mediaSource;

        BuyChannelType channelType = isUserBuy ? BuyChannelType.userbuy : BuyChannelType.organic;
        // Organic data keeps GP_ORGNIC; only a "Non-organic" status, in any letter case, reaches
        // the media-source mapping.
        ChannelSourceType userType = ChannelSourceType.GP_ORGNIC;
        if (isUserBuy) {
            // Matching is by lowercase substring: "Facebook_Ads" becomes "facebook_ads" and gives
            // FB_AUTO, "googleadwords_int" gives ADWORDS_AUTO, and "other_net" gives GA_USERBUY.
            String source = mediaSource == null ? "" : mediaSource.toLowerCase();
            if (source.contains("facebook")) {
                userType = ChannelSourceType.FB_AUTO;
            } else if (source.contains("googleadwords")) {
                userType = ChannelSourceType.ADWORDS_AUTO;
            } else {
                userType = ChannelSourceType.GA_USERBUY;
            }
        }

        // The task gets the raw JSON and the status as well as the parsed fields, and stays in
        // pendingRequest until it runs.
        pendingRequest = new AppsFlyerBuyChannelTask(this, channelName, channelType, userType, campaign, campaignId,
                SdkHelpers.buildChannelInfo(channelName, campaign, campaignId, adset), campaignId, data, status);
        // Posted to the TaskExecutor handler, so the channel is applied asynchronously and not
        // inside this callback.
        TaskExecutor.getInstance().handler.post(pendingRequest);
    }

    private static String getString(Map<String, Object> map, String key) {
        // Any value type is turned into text; a missing key gives null, not "null".
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * Sends the AppsFlyer result as a 45 buy-channel record (once per install: the caller keeps the
     * appfly_upload flag).
     */
    public static void uploadAppsFlyerInfo(BuyChannelController controller, String associatedObject, String conversionData,
                                           String statisticsKey, String userType, String tag, String campaignId,
                                           ChannelStateManager manager) {
        // initParams must already have been set by init with non-null params, or the field reads
        // below fail.
        BuySdkInitParams params = controller.initParams;
        SdkHelpers.uploadBuyChannel45Record(controller.context, params.mIsCsKeyboard, params.mP45FunId, associatedObject, conversionData, statisticsKey,
                userType, tag, campaignId, false);
    }
}
