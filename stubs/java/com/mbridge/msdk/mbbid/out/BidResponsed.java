package com.mbridge.msdk.mbbid.out;

/**
 * Stand-in for a Mintegral bid response: the token a splash handler preloads with.
 */
public class BidResponsed {
    /**
     * Holds only the token; Mintegral's response also carries price and currency.
     */
    private final String bidToken;

    public BidResponsed(String bidToken) {
        this.bidToken = bidToken;
    }

    public String getBidToken() {
        return bidToken;
    }
}
