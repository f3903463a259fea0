/*
 * A lazily created, process-wide singleton that forwards every AvoidController call unchanged to
 * an AvoidControllerImpl built when the singleton is constructed.
 */
package com.cs.bd.ad.avoid;

import android.content.Context;

/**
 * 屏蔽管理器
 */
@Deprecated
public class AvoidManager implements AvoidController{

    public static volatile AvoidManager instance;

    public AvoidController delegate;
    public Context appContext;

    /**
     * Double-checked locking on the volatile instance field, so only one manager is created. The
     * context passed to any later call is ignored.
     */
    public static AvoidManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AvoidManager.class) {
                if (instance == null) {
                    instance = new AvoidManager(context);
                }
            }
        }
        return instance;
    }

    public AvoidManager(Context context) {
        appContext = context.getApplicationContext();
        // The delegate receives the caller's context as given, not appContext.
        delegate = new AvoidControllerImpl(context);
    }

    @Override
    public boolean isBlocked() {
        return delegate.isBlocked();
    }

    @Override
    public boolean isShielded() {
        return delegate.isShielded();
    }

    @Override
    public void dispatch(Object... objects) {
        delegate.dispatch(objects);
    }
}
