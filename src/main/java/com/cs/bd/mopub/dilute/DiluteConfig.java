package com.cs.bd.mopub.dilute;

/**
 * 补量配置.
 */
public class DiluteConfig {

    /**
     * The config of one dilute position.
     */
    public static class DiluteConfigItem {

        /**
         * Ad group ids of the position's video ads, comma-separated, e.g. "12,34".
         */
        public String videoGroupId;
    }
}
