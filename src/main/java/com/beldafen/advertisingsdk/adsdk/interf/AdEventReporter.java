package com.beldafen.advertisingsdk.adsdk.interf;

public abstract interface AdEventReporter
{
	/**
	 * Reports one event as three strings plus a boxed Double, which may be null.
	 */
	void report(String paramString1, String paramString2, String paramString3, Double paramDouble);
}
