/*
 * Gives a device with no buy channel a fallback organic channel named "unknown_buychannel". The
 * source type is chosen from the Play Store check, and the controller's pending unknown request is
 * cleared once the channel is set.
 */
package com.cs.bd.buychannel;

import com.android.installreferrer.commons.SdkHelpers;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;
import com.cs.bd.buychannel.buyChannel.manager.VendingChecker;

public class UnknownChannelTask implements Runnable {

    public final BuyChannelController controller;

    public UnknownChannelTask(BuyChannelController controller) {
        this.controller = controller;

    }

    @Override
    public void run() {
        // Does nothing for a device that already has a buy channel or is a buy user.
        if (!SdkHelpers.hasBuyChannel(controller.context) && !SdkHelpers.isBuyUser(controller.context)) {
            BuyChannelType channelType;
            ChannelSourceType userType;
            // Both branches use organic; only the source type changes. An up-to-date vending check
            // gives NOT_GP_ORGNIC, otherwise GP_ORGNIC.
            if (VendingChecker.getInstance(controller.context).isVendingUpToDate()) {
                channelType = BuyChannelType.organic;
                userType = ChannelSourceType.NOT_GP_ORGNIC;
            } else {
                channelType = BuyChannelType.organic;
                userType = ChannelSourceType.GP_ORGNIC;
            }
            String channelName = "unknown_buychannel";
            String channelInfo = SdkHelpers.buildChannelInfo(channelName);
            // channelInfo fills the associated-object slot; no tags, conversion data, statistics
            // key or listener are passed.
            BuyChannelSetting.getInstance(controller.context).setBuyChannel(channelName, BuyChannelSetting.ChannelFrom.un_known, channelType,
                    userType, null, null, channelInfo, null, null, null, null, null);
            // Cleared only inside the branch, so pendingUnknownRequest stays set when the device
            // already had a channel.
            controller.pendingUnknownRequest = null;
        }
    }
}
