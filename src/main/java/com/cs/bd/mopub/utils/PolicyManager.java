/*
 * Process-wide holder of the screen-following policy. getInstance lazily creates one manager, and
 * its replaceable policy field answers per ad position. The built-in Policy answers true for every
 * context and every position.
 */
package com.cs.bd.mopub.utils;

import android.content.Context;

/**
 * Holds the policy that tells, per ad position, whether a banner follows the screen state.
 */
public class PolicyManager {

    public static PolicyManager instance;

    /**
     * May be replaced by a policy that rules per position.
     */
    public Policy policy = new Policy();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static PolicyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PolicyManager.class) {
                if (instance == null) {
                    instance = new PolicyManager();
                }
            }
        }
        return instance;
    }

    /**
     * The default policy: every banner follows the screen, so it is hidden and stops refreshing
     * while the screen is off.
     */
    public static class Policy {

        /**
         * @return true when the banner at the position follows the screen state, false when it is
         * loaded and shown directly
         */
        public boolean checkScreen(Context context, int position) {
            // The context and position are both ignored here.
            return true;
        }
    }
}
