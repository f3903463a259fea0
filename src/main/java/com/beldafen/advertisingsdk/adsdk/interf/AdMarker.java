/*
 * Empty marker interface with no methods; AdCacheManager is one implementer.
 */
package com.beldafen.advertisingsdk.adsdk.interf;

public abstract interface AdMarker
{
}
