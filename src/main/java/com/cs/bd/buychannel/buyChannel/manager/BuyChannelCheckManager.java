/*
 * Watches connectivity changes and, once a network is up, starts one background check chosen by a
 * stored server type. One shared instance holds the application context, the BuyChannelStore
 * preferences and a single receiver. registerNetworkReceiver and unregisterNetworkReceiver toggle
 * mReceiverTag so the receiver is registered at most once. Callers set serverType and save it
 * under "check_server_type" before registering. onReceive prefers the saved value, ignores events
 * that come within 5 seconds of each other, reads the old-user channel from "old_user_msg" and
 * starts the matching task on a new thread.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.buychannel.buyChannel.Interface.MarkerInterface;
import com.cs.bd.commerce.util.AdCommerceUtils;

/**
 * <br>类描述:
 * 辅助广告网络状态监听
 * <br>功能详细描述:包含旧用户表判定，usertag判定，usertable判定
 */
public class BuyChannelCheckManager {

    public static BuyChannelCheckManager instance;
    public Runnable pendingTask;
    public BuyChannelStore prefsHolder;
    /**
     * True from registerNetworkReceiver until unregisterNetworkReceiver. It stops a second
     * registration and stops unregistering a receiver that was never registered, which Android
     * rejects with IllegalArgumentException.
     */
    public boolean mReceiverTag = false;  // 广播接受者标识
    /**
     * Fallback used by onReceive only when preferences hold no "check_server_type".
     */
    public String serverType = null;
    public Context context;
    public final ConnectivityReceiver receiver;
    public SharedPreferences preferences;

    public BuyChannelCheckManager(Context context) {
        // Keeps the application context so the long-lived singleton holds no Activity; prefsHolder
        // below still receives the raw argument.
        this.context = context == null ? null : context.getApplicationContext();
        receiver = new ConnectivityReceiver();
        prefsHolder = BuyChannelStore.getInstance(context);
        preferences = prefsHolder.getPreferences(context);
    }

    /**
     * Does nothing unless the receiver is currently registered.
     */
    public static void unregisterNetworkReceiver(BuyChannelCheckManager checker) {
        if (checker.receiver != null && checker.mReceiverTag) {
            checker.mReceiverTag = false;
            checker.context.unregisterReceiver(checker.receiver);
        }
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static BuyChannelCheckManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BuyChannelCheckManager.class) {
                if (instance == null) {
                    instance = new BuyChannelCheckManager(context);
                }
            }
        }
        return instance;
    }

    public final void registerNetworkReceiver() {
        try {
            if (!mReceiverTag) {
                IntentFilter filter = new IntentFilter();
                // The flag is set before registering, so if registerReceiver throws, the flag
                // stays true and later calls skip registration.
                mReceiverTag = true;
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(receiver, filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class, so it reads and writes the outer manager's preferences and
     * serverType.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public String oldUserChannel;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Debounce with default 0, so the first event passes. Example: stored 10000, event at
            // 13000 gives 3000 < 5000, so the timestamp moves to 13000 and the event is dropped. A
            // burst of events is ignored until a 5-second gap occurs.
            Long lastTime = preferences.getLong("repeat_network", 0);
            if (System.currentTimeMillis() - lastTime < 5000) {
                {
                    preferences.edit().putLong("repeat_network", System.currentTimeMillis()).commit();
                    return;
                }
            }
            // Written before the connectivity test, so disconnect events also restart the 5-second
            // window.
            preferences.edit().putLong("repeat_network", System.currentTimeMillis()).commit();
            if ((mobInfo != null && mobInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
                {
                    String storedServerType = preferences.getString("check_server_type", null);
                    // A stored type overrides the in-memory field; with nothing stored, the field
                    // set by the caller is used.
                    serverType = storedServerType == null ? serverType : storedServerType;
                    if (com.android.installreferrer.commons.SdkHelpers.isEmpty(serverType)) {
                        return;
                    } else {
                        // Every old-user branch reads the channel saved in old_user_msg.
                        String userMsg = preferences.getString("old_user_msg", null);
                        oldUserChannel = null;
                        if (!com.android.installreferrer.commons.SdkHelpers.isEmpty(userMsg)) {
                            // Example: "abc%26xyz" gives channel "abc". "abc" or "abc%26" splits
                            // to a single element, because trailing empty strings are dropped, so
                            // the channel stays null.
                            String[] parts = userMsg.split("%26");
                            oldUserChannel = parts.length > 1 ? parts[0] : oldUserChannel;
                        }
                        if (serverType.equals("check_usertag_olduser")) {
                            // This branch needs a non-empty message but still runs when the parsed
                            // channel is null.
                            if (com.android.installreferrer.commons.SdkHelpers.isEmpty(userMsg)) {
                                return;
                            }
                            // Uses the context passed to onReceive, while the usertable branch
                            // below uses the stored application context.
                            new Thread(new OldUserTableTask(BuyChannelCheckManager.this, context, oldUserChannel)).start();


                        } else if (serverType.equals("check_usertag_newuser")) {

                            new Thread(new UserTagCheckTask(BuyChannelCheckManager.this)).start();

                        } else if (serverType.equals("check_usertable_olduser")) {

                            Context appContext = BuyChannelCheckManager.this.context;
                            String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // A null or empty ANDROID_ID is replaced by a fixed placeholder before
                            // encoding.
                            String encodedId = AdCommerceUtils.encode(TextUtils.isEmpty(androidId) ? "UNABLE-TO-RETRIEVE" : androidId);
                            String productId = preferences.getString("product_id", null);
                            new Thread(new UserTagRequestTask(BuyChannelCheckManager.this, appContext, productId, encodedId, oldUserChannel, new MarkerInterface() {
                            }
                            )).start();

                        } else if (serverType.equals("check_usertag_usertable_olduser")) {

                            new Thread(new OldUserTagTask(BuyChannelCheckManager.this, BuyChannelCheckManager.this.context, oldUserChannel)).start();
                        }
                    }
                }
            }
        }
    }

}
