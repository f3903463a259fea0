/*
 * Empty type with no members, used as the ad object of DefaultSource.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class PlainAdObject {
}
