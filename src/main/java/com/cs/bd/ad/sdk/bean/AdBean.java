/*
 * Pairs one loaded ad object with the id of the unit it was loaded from; AdResponse builds one for
 * each object.
 */
package com.cs.bd.ad.sdk.bean;

/**
 * One ad object a network SDK loaded, with the id of the unit it came from.
 */
public class AdBean {

    public String id;

    public Object adObject;

    public AdBean(String id, Object adObject) {
        this.id = id;
        this.adObject = adObject;
    }
}
