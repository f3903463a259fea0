/*
 * Marker interface for AppMonet bidders; AppMonetRefreshPolicy casts its bidder to
 * AppMonetSdkChecker.
 */
package com.cs.bd.ad.appmonet;

public interface AppMonetSource {

}
