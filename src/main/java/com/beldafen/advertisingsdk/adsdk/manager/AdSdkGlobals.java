/*
 * Holds a shared AdLoader and RejectAllAdFilter as static fields with no initial value, so both
 * start null.
 */
package com.beldafen.advertisingsdk.adsdk.manager;

import com.beldafen.advertisingsdk.adsdk.model.AdLoader;
import com.beldafen.advertisingsdk.adsdk.model.RejectAllAdFilter;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

public class AdSdkGlobals {
    public static AdLoader adLoader;
    public static RejectAllAdFilter rejectAllFilter;

    static {
        boolean disabled = SdkFileUtils.disabled;
    }
}
