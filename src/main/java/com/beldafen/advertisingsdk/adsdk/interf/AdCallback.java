/*
 * Callback handed the AdConfiguration through its single method onAdReady.
 */
package com.beldafen.advertisingsdk.adsdk.interf;

import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;

public abstract interface AdCallback
{
	void onAdReady(AdConfiguration config);
}
