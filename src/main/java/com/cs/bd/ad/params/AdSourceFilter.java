/*
 * Decides whether an ad config matches any of a list of rules keyed by data source and online ad
 * type. FilterBuilder collects the rules, skipping nulls. AdSourceFilter keeps that same list
 * object, so rules added to the builder afterwards still apply. AdRequestParams uses one filter to
 * exclude ads and another to require them.
 */
package com.cs.bd.ad.params;

import com.cs.bd.ad.bean.AdResult;
import com.cs.bd.ad.http.bean.AdConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告过滤规则
 */

public class AdSourceFilter {

    public final List<FilterRule> rules;

    public AdSourceFilter(FilterBuilder builder) {
        this.rules = builder.rules;
    }

    /**
     * 判断广告是否符合过滤规则
     */
    public boolean matches(AdConfigBean bean) {
        // A null bean never matches, so an exclude filter never rejects it.
        if (bean == null) {
            return false;
        }

        int dataSource = bean.getAdvDataSource();
        int onlineAdType = bean.getOnlineAdvType();

        boolean matches = false;
        // Rules are tried in order and the first match stops the loop. An empty rule list returns
        // false.
        for (FilterRule rule : rules) {
            matches = false;
            // A rule with data source 0 ignores the bean's data source and online type, and
            // matches any default, built-in or offline ad.
            if (rule.dataSource == 0) {     // 如果是默认广告
                if ( AdResult.isDefaultAdType(bean) || AdResult.isBuiltInAdType(bean) || bean.isOfflineAdType()) {
                    matches = true;
                }
            } else if (dataSource == rule.dataSource) {
                // Otherwise the data sources must be equal. The rule's onlineAdvType of -1 then
                // accepts any type, while any other value must equal the bean's type.
                matches = -1 == rule.onlineAdvType || rule.onlineAdvType == onlineAdType;
            }

            if (matches) {
                break;
            }
        }

        return matches;
    }

    public static class FilterRule {
        public int onlineAdvType = -1;     // -1表示全部
        public final int dataSource;       // 0为默认广告规则

        public FilterRule(int adDataSource, int onlineAdvType) {
            this.dataSource = adDataSource;
            this.onlineAdvType = onlineAdvType;
        }
    }

    public static class FilterBuilder {

        public List<FilterRule> rules = new ArrayList<>();

        public FilterBuilder addRule(FilterRule rule) {
            if (rule != null) {
                rules.add(rule);
            }

            return this;
        }
    }
}
