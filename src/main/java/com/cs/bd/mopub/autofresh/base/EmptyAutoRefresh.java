package com.cs.bd.mopub.autofresh.base;

/**
 * Refresher that does nothing; it stands where no refresher is built or one was released.
 */
public class EmptyAutoRefresh implements AutoRefreshable {

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public void destroy() {
    }
}
