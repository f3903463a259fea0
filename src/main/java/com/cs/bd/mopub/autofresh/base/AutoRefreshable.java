package com.cs.bd.mopub.autofresh.base;

/**
 * Auto refresh of a banner, switched on and off with the banner's lifecycle.
 */
public interface AutoRefreshable {

    void setActive(boolean active);

    void destroy();
}
