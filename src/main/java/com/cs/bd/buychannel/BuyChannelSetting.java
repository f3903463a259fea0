/*
 * Applies a decided buy channel. BuyChannelStore saves it with its type, source, tags and
 * conversion data and tells the listener; a result that carries a statistics tag is also reported
 * as a 45 record, using the controller's init params. The singleton holds only the application
 * context.
 */
package com.cs.bd.buychannel;

import android.content.Context;

import com.android.installreferrer.commons.SdkHelpers;
import com.cs.bd.buychannel.buyChannel.Interface.ChannelResultListener;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;

/**
 * 渠道设置: saves a channel result and reports it.
 */
public class BuyChannelSetting {

    /**
     * 渠道号来自哪里
     */
    public enum ChannelFrom {
        un_known,
        from_appsflyer,
        from_usertag,
        from_oldUser,
        from_oldUser_usertag
    }

    public static BuyChannelSetting instance;
    public final Context context;

    public BuyChannelSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BuyChannelSetting getInstance(Context context) {
        // Double-checked creation under the class lock, so only one instance is built.
        if (instance == null) {
            synchronized (BuyChannelSetting.class) {
                if (instance == null) {
                    instance = new BuyChannelSetting(context);
                }
            }
        }
        return instance;
    }

    /**
     * Saves the channel (campaign tags and conversion data with it; the listener is told after the
     * save). A result that names a statistics tag is then sent as a 45 buy-channel record: channel
     * info, conversion data, referrer, source type, tag and campaign id (AppsFlyer results are sent
     * once by uploadAppsFlyerInfo instead).
     */
    public void setBuyChannel(String buyChannel, ChannelFrom channelFrom, BuyChannelType channelType,
                              ChannelSourceType sourceType, String cidTag, String aidTag, String channelInfo,
                              String campaignId, String conversionData, String referrer, String tag,
                              ChannelResultListener listener) {
        // The save always happens first, even when nothing is reported.
        BuyChannelStore.getInstance(context).saveBuyChannel(buyChannel, channelFrom, channelType, sourceType,
                conversionData, listener, cidTag, aidTag);
        // An empty or null tag ends the call after the save.
        if (SdkHelpers.isEmpty(tag)) {
            return;
        }
        // Reporting needs the controller's initParams, so BuyChannelApi.init must have run with
        // params.
        BuySdkInitParams params = BuyChannelController.getInstance(context).initParams;
        // The source type is sent as its number, e.g. FB_AUTO as "4"; sourceType must not be null
        // when a tag is given.
        SdkHelpers.uploadBuyChannel45Record(context, params.mIsCsKeyboard, params.mP45FunId, channelInfo, conversionData, referrer,
                String.valueOf(sourceType.getValue()), tag, campaignId, false);
    }
}
