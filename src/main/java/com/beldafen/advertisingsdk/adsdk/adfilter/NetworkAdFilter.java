package com.beldafen.advertisingsdk.adsdk.adfilter;

import androidx.annotation.NonNull;

import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.cs.bd.utils.StringUtils;

/**
 * Decorator that refuses when the network is down and passes every other call to the wrapped
 * filter.
 */
public class NetworkAdFilter implements AdFilter {
    public String message;
    public AdFilter next;

    /**
     * The wrapped filter is called without a null check, so a filter must always be supplied.
     */
    public NetworkAdFilter(@NonNull AdFilter next) {
        this.next = next;
    }

    @Override
    public void apply(AdConfiguration config) {
        this.next.apply(config);
    }

    @Override
    public boolean isAvailable() {
        if (!StringUtils.isNetworkAvailable(SdkConfig.context)) {
            // The message is set only on this refusal and cleared while the network is up, so
            // getMessage then gives the wrapped filter's reason.
            this.message = "网络存在问题";
            return false;
        }
        this.message = null;
        return this.next.isAvailable();
    }

    @Override
    public void reset() {
        this.next.reset();
    }

    @Override
    public String getMessage() {
        return this.message != null ? this.message : this.next.getMessage();
    }
}
