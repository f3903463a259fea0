package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the Mintegral bid manager: bid answers the listener on the main looper with a new
 * bid token for the unit, or a failure when the unit id is empty.
 */
public class BidManager {
    private final SplashBidRequestParams params;
    private BidListennning bidListener;

    public BidManager(SplashBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning bidListener) {
        this.bidListener = bidListener;
    }

    /**
     * Makes a random token with no request, where Mintegral's bid manager asks its servers for a
     * bid.
     */
    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bidListener == null) {
                return;
            }
            if (TextUtils.isEmpty(params.unitId)) {
                bidListener.onFailed("no unit id");
                return;
            }
            bidListener.onSuccessed(new BidResponsed(UUID.randomUUID().toString()));
        });
    }
}
