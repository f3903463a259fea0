package com.cs.bd.buychannel;

/**
 * 渠道变化监听器 (registered through BuyChannelApi.registerBuyChannelListener)
 */
public interface ChannelListener {

    /**
     * Called each time the saved buy channel changes, with the new channel.
     */
    void onBuyChannelChanged(String buyChannel);
}
