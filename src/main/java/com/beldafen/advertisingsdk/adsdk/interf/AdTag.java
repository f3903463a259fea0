/*
 * Empty interface with no methods, passed to AdLoadInterceptor.shouldLoad.
 */
package com.beldafen.advertisingsdk.adsdk.interf;

public abstract interface AdTag
{
}
