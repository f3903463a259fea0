/*
 * Filter contract: apply to an AdConfiguration, check availability, give a message, reset.
 */
package com.beldafen.advertisingsdk.adsdk.adfilter;

import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;

public interface AdFilter
{
	void apply (AdConfiguration config);

	String getMessage();

	boolean isAvailable();

	void reset();
}
