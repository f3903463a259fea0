/*
 * Memberless type; AdConfiguration holds one as filterAdSet, null by default.
 */
package com.beldafen.advertisingsdk.adsdk.model;

public class AdFilterSet {
}
