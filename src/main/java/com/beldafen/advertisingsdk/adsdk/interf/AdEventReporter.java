/*
 * Reports one ad event's network, ad unit, instance name and revenue.
 */
package com.beldafen.advertisingsdk.adsdk.interf;

public abstract interface AdEventReporter
{
	void report(String network, String adUnit, String instanceName, Double revenue);
}
