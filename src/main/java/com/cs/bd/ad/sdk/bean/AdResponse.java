/*
 * Holds a network loader's answer as a list of AdBeans; setAds fills it and tags every object with
 * one unit id.
 */
package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What a network loader answers: the ad objects it loaded, each under its unit id.
 */
public class AdResponse {

    public List<AdBean> adBeans = new ArrayList<>();

    /**
     * Replaces the ads with the given objects, all loaded from one unit.
     */
    public void setAds(String unitId, List<Object> adObjects) {
        // A new list is built and swapped in, so earlier ads are dropped and a null list leaves
        // the response empty.
        List<AdBean> beans = new ArrayList<>();
        if (adObjects != null) {
            for (Object adObject : adObjects) {
                beans.add(new AdBean(unitId, adObject));
            }
        }
        adBeans = beans;
    }
}
