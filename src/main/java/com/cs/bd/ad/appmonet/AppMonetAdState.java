/*
 * AppMonet ad state whose toString returns one fixed JSON text with zero times.
 */
package com.cs.bd.ad.appmonet;

public class AppMonetAdState {

    @Override
    public String toString() {
        return "{\"starTime\":0,\"adUnitId\":\"null\",\"noAdTime\":0}";
    }
}
