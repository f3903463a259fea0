package com.cs.bd.ad.cache.config;

/**
 * Type of AdCache.configProvider, a second source of the cache layout that is never given.
 */
public interface CacheConfigProvider {
}
