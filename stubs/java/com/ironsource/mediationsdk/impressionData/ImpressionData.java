package com.ironsource.mediationsdk.impressionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for ironSource impression data: the network, ad unit, instance and revenue of one
 * impression, and all of them as JSON.
 */
public class ImpressionData {
    /**
     * Only these four fields exist here; ironSource impression data also carries others, such as
     * the country, placement and precision.
     */
    private final String adNetwork;
    private final String adUnit;
    private final String instanceName;
    private final Double revenue;

    public ImpressionData(String adNetwork, String adUnit, String instanceName, Double revenue) {
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public Double getRevenue() {
        return revenue;
    }

    public JSONObject getAllData() {
        JSONObject data = new JSONObject();
        try {
            data.put("adNetwork", adNetwork);
            data.put("adUnit", adUnit);
            data.put("instanceName", instanceName);
            data.put("revenue", revenue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public String toString() {
        return getAllData().toString();
    }
}
