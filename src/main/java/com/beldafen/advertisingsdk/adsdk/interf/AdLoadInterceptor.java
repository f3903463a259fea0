/*
 * Returns a yes-or-no answer for a given AdModule and AdTag pair.
 */
package com.beldafen.advertisingsdk.adsdk.interf;

import com.beldafen.advertisingsdk.adsdk.AdModule;

public abstract interface AdLoadInterceptor
{
	boolean shouldLoad (AdModule module, AdTag tag);
}
