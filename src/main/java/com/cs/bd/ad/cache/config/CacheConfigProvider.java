package com.cs.bd.ad.cache.config;

/**
 * Type of AdCache.config2, a second source of the cache layout that is never given.
 */
public interface CacheConfigProvider {
}
