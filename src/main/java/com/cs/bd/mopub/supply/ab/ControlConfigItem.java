package com.cs.bd.mopub.supply.ab;

import com.cs.bd.ad.abtest.AbTestConfigItem;

/**
 * Config item of the request-control A/B scene.
 */
public class ControlConfigItem extends AbTestConfigItem {
}
