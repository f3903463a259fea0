/*
 * Holds one helper that packs a single key and string value into a new Bundle, so callers can
 * return it or add more entries.
 */
package com.android.tools.r8;

import android.os.Bundle;

/**
 * The project's own static helpers, merged into one class by R8 (not part of the R8 tool).
 */
public class BundleUtil {

    /**
     * Statistics provider: a Bundle holding one string under key, the answer of its call().
     */
    public static Bundle stringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
