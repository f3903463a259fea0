/*
 * Parses an A/B test JSON reply into a success flag, the raw json and a list of AbTestConfigItem.
 * Null or malformed input leaves success false and both json and configItems null. configItems is
 * created only when success is true and datas.infos is an object, and it then holds one item for
 * each cfg object with at least one key.
 */
package com.cs.bd.ad.abtest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestResponse {
    public boolean success;
    /**
     * Set only when the text parses as a JSON object, so a stored json is always valid JSON.
     */
    public String json;
    // One item per non-empty cfg of datas.infos.cfgs; null on failure or without datas.infos.
    public List<AbTestConfigItem> configItems;

    public AbTestResponse(String json) {
        JSONObject jsonObject = null;
        try {
            if (json != null) {
                jsonObject = new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            this.json = json;
            // A missing or non-boolean "success" counts as false, and nothing more is parsed.
            this.success = jsonObject.optBoolean("success", false);
            if (this.success) {
                JSONObject datas = jsonObject.optJSONObject("datas");
                JSONObject infos = null;
                if (datas != null) {
                    infos = datas.optJSONObject("infos");
                }
                if (infos != null) {
                    infos.optInt("filter_id");
                    infos.optInt("abtest_id", -1);
                    JSONArray cfgs = infos.optJSONArray("cfgs");
                    List<AbTestConfigItem> list = new ArrayList<AbTestConfigItem>();
                    // The list is attached before it is filled, so an infos without a usable cfgs
                    // array gives an empty list rather than null.
                    this.configItems = list;
                    if (cfgs != null && cfgs.length() >= 1) {
                        for (int i = 0; i < cfgs.length(); i++) {
                            JSONObject cfg = cfgs.optJSONObject(i);
                            AbTestConfigItem item = null;
                            // Entries of cfgs that are not objects, or are empty objects, add no
                            // item.
                            if (cfg != null && cfg.length() >= 1) {
                                item = new AbTestConfigItem();
                                cfg.optInt("advid");
                                cfg.optString("plan");
                                // Reads advid1 to advid4 and stores -1 for any that is missing, so
                                // every item's advIds has exactly four entries.
                                for (int j = 1; j < 5; j++) {
                                    item.advIds.add(cfg.optInt("advid" + j, -1));
                                }
                                JSONArray modules = cfg.optJSONArray("modules");
                                if (modules != null) {
                                    for (int j = 0; j < modules.length(); j++) {
                                        JSONObject module = modules.optJSONObject(j);
                                        int reqModuleId = module.optInt("req_moduleid", -1);
                                        // Only positive module ids are kept; a req_moduleid of 0,
                                        // a negative value or a missing key (read as -1) is
                                        // dropped.
                                        if (reqModuleId > 0) {
                                            item.moduleIds.add(reqModuleId);
                                        }
                                    }
                                }
                            }
                            if (item != null) {
                                list.add(item);
                            }
                        }
                    }
                }
            }
        }
    }
}
