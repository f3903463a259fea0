/*
 * A Runnable that, when run, sends one AvoidRequest for the captured AvoidState. It uses the
 * manager both as the context source and as the callback, so a successful reply is saved through
 * AvoidStatusManager.onResult.
 */
package com.cs.bd.ad.avoid.ref;

public class AvoidRequestTask implements Runnable {

    public final AvoidStateStore.AvoidState state;
    public final AvoidStatusManager manager;

    public AvoidRequestTask(AvoidStatusManager manager, AvoidStateStore.AvoidState state) {
        this.manager = manager;
        this.state = state;
    }

    @Override
    public void run() {
        new AvoidRequest(manager.context, manager).requestAvoid(this.state);
    }
}
