/*
 * Holds the caching options for ad loading. Callers set the public fields of CacheConfigBuilder,
 * whose defaults are all three caches on, no age or count limit (-1) and policy NO. The
 * AdCacheConfig constructor then copies those fields into final ones.
 */
package com.cs.bd.ad.params;

public class AdCacheConfig {
    /**
     * 缓存策略
     */
    public enum CachePolicy {
        NO,
        ALWAYS,
        DEPENDS
    }

    /**
     * The caching options below are fixed once the constructor has copied them from the builder.
     */
    public final boolean memoryCache;
    public final boolean diskCache;
    public final boolean networkCache;
    public final long maxAgeMs;
    public final int maxCount;

    public final CachePolicy cachePolicy;

    /**
     * Only ads marked as ads and for preload (isAd 1, preload 1) are requested.
     */
    public final boolean filterPreload;

    public AdCacheConfig(CacheConfigBuilder builder) {
        this.memoryCache = builder.memoryCache;
        this.diskCache = builder.diskCache;
        this.networkCache = builder.networkCache;
        this.maxAgeMs = builder.maxAgeMs;
        this.maxCount = builder.maxCount;
        this.cachePolicy = builder.cachePolicy;
        this.filterPreload = builder.filterPreload;
    }

    public static class CacheConfigBuilder {
        public boolean memoryCache = true;
        public boolean diskCache = true;
        public boolean networkCache = true;
        /**
         * A value of -1 for maxAgeMs or maxCount means no limit has been set.
         */
        public long maxAgeMs = -1;
        public int maxCount = -1;
        public boolean forceRefresh = false;
        public boolean filterPreload = false;
        public CachePolicy cachePolicy = CachePolicy.NO;
    }
}
