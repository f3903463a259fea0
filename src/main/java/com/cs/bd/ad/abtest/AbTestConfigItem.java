/*
 * Holds one parsed A/B test cfg entry: the request module ids and the numbered ad ids that
 * AbTestResponse fills in.
 */
package com.cs.bd.ad.abtest;

import java.util.ArrayList;
import java.util.List;

public class AbTestConfigItem {
    public List<Integer> moduleIds;
    public List<Integer> advIds;

    public AbTestConfigItem() {
        this.moduleIds = new ArrayList<Integer>();
        this.advIds = new ArrayList<Integer>();
    }
}
