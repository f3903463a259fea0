package com.mbridge.msdk.mbbid.out;

/**
 * Stand-in for the Mintegral bid listener (the name is the SDK's own spelling).
 */
public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
