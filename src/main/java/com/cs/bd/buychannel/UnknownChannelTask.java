package com.cs.bd.buychannel;

import com.android.installreferrer.commons.a;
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
        if (!a.M(controller.context) && !a.I(controller.context)) {
            BuyChannelType channelType;
            ChannelSourceType userType;
            if (VendingChecker.getInstance(controller.context).isVendingUpToDate()) {
                channelType = BuyChannelType.organic;
                userType = ChannelSourceType.NOT_GP_ORGNIC;
            } else {
                channelType = BuyChannelType.organic;
                userType = ChannelSourceType.GP_ORGNIC;
            }
            String channelName = "unknown_buychannel";
            String channelInfo = a.m(channelName);
            BuyChannelSetting.getInstance(controller.context).setBuyChannel(channelName, BuyChannelSetting.ChannelFrom.un_known, channelType,
                    userType, null, null, channelInfo, null, null, null, null, null);
            controller.pendingUnknownRequest = null;
        }
    }
}
