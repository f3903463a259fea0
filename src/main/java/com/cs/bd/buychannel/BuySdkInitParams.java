/*
 * Immutable start-up values for the buy-channel SDK, built in two steps. The Builder's constructor
 * takes the seven required values, its chainable setters take the optional ones, and build copies
 * them into final fields. BuyChannelController.init reads the old-user flag and channel, the 19
 * handler and the 45 function id from it.
 */
package com.cs.bd.buychannel;

/**
 * 买量SDK初始化参数
 */
public class BuySdkInitParams {

    /**
     * 渠道号 (the app's cid)
     */
    public final String mChannel;
    /**
     * 45协议功能点id
     */
    public final int mP45FunId;
    /**
     * 用户类型协议的cid (the product id; the user-tag requests send it as cid)
     */
    public final String mUsertypeProtocalCId;
    /**
     * May be null; init then skips the 19 protocol upload.
     */
    public final IProtocal19Handler mProtocal19Handler;
    /**
     * Passed with every 45 buy-channel record.
     */
    public final boolean mIsCsKeyboard;
    public final String mAccessKey;
    public final String mProductKey;
    /**
     * 没有接入买量SDK的旧版本升级上来的老用户
     */
    public final boolean mIsOldUserWithoutSdk;
    /**
     * The channel handed to the old-user check; null unless it was set on the builder.
     */
    public final String mOldBuyChannel;

    /**
     * Takes the builder's values once; changing the builder afterwards does not change this
     * object.
     */
    public BuySdkInitParams(Builder builder) {
        mChannel = builder.mChannel;
        mP45FunId = builder.mP45FunId;
        mUsertypeProtocalCId = builder.mUsertypeProtocalCId;
        mProtocal19Handler = builder.mProtocal19Handler;
        mIsCsKeyboard = builder.mIsCsKeyboard;
        mAccessKey = builder.mAccessKey;
        mProductKey = builder.mProductKey;
        mIsOldUserWithoutSdk = builder.mIsOldUserWithoutSdk;
        mOldBuyChannel = builder.mOldBuyChannel;
    }

    /**
     * 19协议处理: called once the SDK has been set up.
     */
    public interface IProtocal19Handler {
        /**
         * Called by init after AppsFlyer has been started.
         */
        void uploadProtocal19();
    }

    /**
     * Required values are final and set in the constructor; the others default to false or null
     * until their setter is called.
     */
    public static class Builder {
        public final String mChannel;
        public final int mP45FunId;
        public final String mUsertypeProtocalCId;
        public final IProtocal19Handler mProtocal19Handler;
        public final boolean mIsCsKeyboard;
        public final String mAccessKey;
        public final String mProductKey;
        public boolean mIsApkUpLoad45;
        public boolean mUpLoad45Imediately;
        public boolean mIsOldUserWithoutSdk;
        public String mOldBuyChannel;

        public Builder(String channel, int p45FunId, String usertypeProtocalCId, IProtocal19Handler handler,
                       boolean isCsKeyboard, String accessKey, String productKey) {
            mChannel = channel;
            mP45FunId = p45FunId;
            mUsertypeProtocalCId = usertypeProtocalCId;
            mProtocal19Handler = handler;
            mIsCsKeyboard = isCsKeyboard;
            mAccessKey = accessKey;
            mProductKey = productKey;
        }

        /**
         * Each setter returns the builder, so calls can be chained before build.
         */
        public Builder isApkUpLoad45(boolean isApkUpLoad45) {
            mIsApkUpLoad45 = isApkUpLoad45;
            return this;
        }

        public Builder upLoad45Imediately(boolean upLoad45Imediately) {
            mUpLoad45Imediately = upLoad45Imediately;
            return this;
        }

        /**
         * When true, init runs the old-user check with oldBuyChannel instead of resuming a pending
         * server check.
         */
        public Builder isOldUserWithoutSdk(boolean isOldUserWithoutSdk) {
            mIsOldUserWithoutSdk = isOldUserWithoutSdk;
            return this;
        }

        public Builder oldBuyChannel(String oldBuyChannel) {
            mOldBuyChannel = oldBuyChannel;
            return this;
        }

        /**
         * May be called more than once; each call gives a new object holding the builder's current
         * values.
         */
        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}
