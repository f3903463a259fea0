/*
 * Static entry points of the buy-channel SDK. init hands start-up to the BuyChannelController
 * singleton, and the other two calls go to the BuyChannelStore singleton for listeners and the
 * saved channel.
 */
package com.cs.bd.buychannel;

import android.app.Application;
import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.BuyChannelInfo;

/**
 * 买量SDK入口
 */
public class BuyChannelApi {

    /**
     * Starts the SDK: see BuyChannelController.init.
     */
    public static void init(Application application, BuySdkInitParams params) {
        BuyChannelController.getInstance(application).init(application, params);
    }

    /**
     * Adds a listener told of every change of the saved buy channel.
     */
    public static void registerBuyChannelListener(Context context, ChannelListener listener) {
        BuyChannelStore store = BuyChannelStore.getInstance(context);
        // Holding store.lock serializes this add with any other code synchronized on that lock.
        synchronized (store.lock) {
            store.listeners.add(listener);
        }
    }

    /**
     * The saved buy channel; while none is saved, an unknown organic one (BuyChannelInfo's defaults).
     */
    public static BuyChannelInfo getBuyChannelBean(Context context) {
        BuyChannelInfo info = BuyChannelStore.getInstance(context).getBuyChannelInfo();
        // Never returns null, so callers can read the result's fields at once.
        return info != null ? info : new BuyChannelInfo();
    }
}
