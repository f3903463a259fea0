/*
 * Parses a semicolon-separated cache layout string into three public fields: the position id, the
 * loader thread count and the pool size for each cache flag. Parsing is all-or-nothing. The
 * per-product subclasses differ only by type, so the class of an instance tells which product's
 * layout it holds.
 */
package com.cs.bd.ad.cache.config;

import android.text.TextUtils;
import android.util.SparseIntArray;

/**
 * Layout of the preload cache, read from the text "moduleId;threadCount;cacheFlag:poolSize,...":
 * the position the cache loads, how many loader threads it runs, and how many ads it keeps per
 * cache flag. A missing or unreadable text leaves moduleId 0, which turns the cache off.
 */
public class CacheConfig {

    public int moduleId;
    public int threadCount = 1;
    public SparseIntArray poolSizes = new SparseIntArray();

    public CacheConfig(String data) {
        // Null or empty text keeps the defaults: moduleId 0, one thread and no pools.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Values are parsed into locals and assigned only after every part has parsed. A bad text
        // therefore leaves all fields at their defaults rather than half-filled.
        try {
            String[] parts = data.split(";");
            int id = Integer.parseInt(parts[0].trim());
            // Example: "37;3;1:5,2:2" gives moduleId 37, 3 threads and pools {flag 1: 5, flag 2:
            // 2}. "37" alone gives 1 thread and no pools.
            int threads = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
            SparseIntArray sizes = new SparseIntArray();
            if (parts.length > 2) {
                for (String pool : parts[2].split(",")) {
                    String[] pair = pool.split(":");
                    // A piece with no colon throws ArrayIndexOutOfBoundsException, and a
                    // non-number throws NumberFormatException; both are caught below. A flag
                    // listed twice keeps its last size.
                    sizes.put(Integer.parseInt(pair[0].trim()), Integer.parseInt(pair[1].trim()));
                }
            }
            moduleId = id;
            // A thread count of zero or less becomes 1.
            threadCount = Math.max(1, threads);
            poolSizes = sizes;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The layouts of the product types whose ads are cached (AdManager.getProductType).
     */
    public static class CacheConfigType4 extends CacheConfig {
        /**
         * Adds nothing to CacheConfig. The subclass exists only to mark which product the layout
         * belongs to.
         */
        public CacheConfigType4(String data) {
            super(data);
        }
    }

    public static class CacheConfigType37 extends CacheConfig {
        public CacheConfigType37(String data) {
            super(data);
        }
    }

    public static class CacheConfigType15 extends CacheConfig {
        public CacheConfigType15(String data) {
            super(data);
        }
    }

    public static class CacheConfigType6 extends CacheConfig {
        public CacheConfigType6(String data) {
            super(data);
        }
    }

    public static class CacheConfigType21 extends CacheConfig {
        public CacheConfigType21(String data) {
            super(data);
        }
    }
}
