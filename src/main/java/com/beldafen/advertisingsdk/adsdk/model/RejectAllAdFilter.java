/*
 * Load interceptor that declines every request: shouldLoad returns false without reading the
 * module or tag.
 */
package com.beldafen.advertisingsdk.adsdk.model;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.interf.AdLoadInterceptor;
import com.beldafen.advertisingsdk.adsdk.interf.AdTag;

public class RejectAllAdFilter implements AdLoadInterceptor {

    @Override
    public boolean shouldLoad(AdModule module, AdTag tag) {
        return false;
    }
}
