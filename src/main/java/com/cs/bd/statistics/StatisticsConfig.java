package com.cs.bd.statistics;

/**
 * Statistics settings of the ad SDK, set when it starts.
 */
public class StatisticsConfig {

    /**
     * The product's statistics id: the function id of the ad SDK's records. -1 until the ad SDK
     * starts with a product.
     */
    public static int productId = -1;
}
