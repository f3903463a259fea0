package com.beldafen.advertisingsdk.adsdk.interf;

import com.beldafen.advertisingsdk.data.AdPayload;

/**
 * Notified with an AdPayload as an ad's data is loaded, or as the ad fails, is clicked or is shown.
 */
public abstract interface AdDataListener
{
	void onDataLoaded(AdPayload payload);

	void onAdFailed(AdPayload payload);

	void onAdClicked(AdPayload payload);

	void onAdShown(AdPayload payload);
}
