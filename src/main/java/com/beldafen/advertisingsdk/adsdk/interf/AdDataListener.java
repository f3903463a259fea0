package com.beldafen.advertisingsdk.adsdk.interf;

import com.beldafen.advertisingsdk.data.AdPayload;

/**
 * Notified as an AdPayload is loaded, updated, saved or removed.
 */
public abstract interface AdDataListener
{
	void onDataLoaded(AdPayload responseAd);

	void onDataUpdated(AdPayload responseAd);

	void onDataSaved(AdPayload responseAd);

	void onDataRemoved(AdPayload responseAd);
}
