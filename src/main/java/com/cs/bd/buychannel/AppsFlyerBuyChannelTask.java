/*
 * Records a buy channel reported by AppsFlyer and sends the matching statistics once it is stored.
 * The constructor only captures the values, and run hands them all to
 * BuyChannelSetting.setBuyChannel with a listener. The listener's onResult uploads the AppsFlyer
 * info once, guarded by the shared "appfly_upload" flag in controller.preferences, and reports a
 * type 0 "af_receive" event only when the associated object differs from the one last stored under
 * "associatedObj". The listener's onComplete clears that flag, always reports a type 1 event and
 * stores the associated object.
 */
package com.cs.bd.buychannel;

import com.android.installreferrer.commons.SdkHelpers;
import com.cs.bd.buychannel.buyChannel.Interface.ChannelResultListener;
import com.cs.bd.buychannel.buyChannel.Statistics.StatisticsRecord;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;

public class AppsFlyerBuyChannelTask implements Runnable {

    public final String channelName;
    public final ChannelSourceType userType;
    public final String aidTag;
    public final String cidTag;
    public final String campaignId;
    public final BuyChannelController controller;
    public final String conversionData;
    public final String statisticsKey;
    public final BuyChannelType channelType;

    /**
     * Parameter order differs from the setBuyChannel call in run, so callers must pass cidTag
     * before aidTag here.
     */
    public AppsFlyerBuyChannelTask(BuyChannelController controller, String channelName,
                                   BuyChannelType channelType, ChannelSourceType userType,
                                   String cidTag, String aidTag,
                                   String associatedObject, String campaignId,
                                   String conversionData, String statisticsKey) {
        this.controller = controller;
        this.channelName = channelName;
        this.channelType = channelType;
        this.userType = userType;
        this.cidTag = cidTag;
        this.aidTag = aidTag;
        this.associatedObject = associatedObject;
        this.campaignId = campaignId;
        this.conversionData = conversionData;
        this.statisticsKey = statisticsKey;
    }

    /**
     * Compared with the "associatedObj" preference to decide whether onResult reports a type 0
     * event, and written back there after each report.
     */
    public final String associatedObject;

    @Override
    public void run() {

        // The trailing null fills the argument slot before the listener; the controller's context
        // supplies the settings singleton.
        BuyChannelSetting.getInstance(controller.context).setBuyChannel(channelName,
                BuyChannelSetting.ChannelFrom.from_appsflyer, channelType,
                userType, cidTag, aidTag, associatedObject, campaignId, conversionData, statisticsKey,
                null, new ChannelResultListener() {
                    @Override
                    public void onResult(String channelFrom) {
                        // The flag defaults to true, so the first result on a fresh install
                        // uploads. Clearing it afterwards means later results skip the upload and
                        // the conversion-data save.
                        if (controller.preferences.getBoolean("appfly_upload", true)) {
                            BuyChannelController.uploadAppsFlyerInfo(controller, associatedObject, conversionData,
                                    statisticsKey, "" + userType.getValue(), "", campaignId, controller.manager);
                            BuyChannelStore.getInstance(controller.context).saveConversionData(conversionData);
                            controller.preferences.edit().putBoolean("appfly_upload", false).commit();
                        }
                        String savedAssociatedObject = controller.preferences.getString("associatedObj", null);
                        // Example: if "A" is stored and associatedObject is "A", nothing is sent;
                        // if it is "B", the event is sent and "B" replaces "A".
                        if (savedAssociatedObject == null || !savedAssociatedObject.equals(associatedObject)) {
                            StatisticsRecord record = new StatisticsRecord();
                            record.action = "af_receive";
                            record.data = statisticsKey;
                            record.type = 0;
                            record.extra = conversionData;

                            // 激活统计(af)且associatedobj不相同则上报af_receive
                            SdkHelpers.uploadBuyChannelEvent(controller.context, record);
                            controller.preferences.edit().putString("associatedObj", associatedObject).commit();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Clearing the flag here as well stops a later onResult from uploading,
                        // even if onResult never ran for this task.
                        controller.preferences.edit().putBoolean("appfly_upload", false).commit();
                        StatisticsRecord record = new StatisticsRecord();
                        record.action = "af_receive";
                        record.data = statisticsKey;
                        // Type 1 marks completion and is sent on every completion, unlike the type
                        // 0 event, which depends on the associated object changing.
                        record.type = 1;
                        record.extra = conversionData;

                        // 激活统计(af)
                        SdkHelpers.uploadBuyChannelEvent(controller.context, record);
                        controller.preferences.edit().putString("associatedObj", associatedObject).commit();
                    }
                });
        // Runs after setBuyChannel returns, so the controller no longer treats this task as
        // pending.
        controller.pendingRequest = null;
    }
}
