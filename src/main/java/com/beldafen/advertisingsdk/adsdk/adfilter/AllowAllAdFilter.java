/*
 * Filter that never blocks: apply and reset do nothing, isAvailable always returns true, and
 * getMessage returns the text "null".
 */
package com.beldafen.advertisingsdk.adsdk.adfilter;

import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;

public class AllowAllAdFilter implements AdFilter {
    @Override
    public void apply(AdConfiguration config) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public String getMessage() {
        return "null";
    }
}
