/*
 * Decides when the shield status is asked for again. Both a network change and an alarm of type 3
 * call refresh. refresh posts an AvoidRequestTask only when the sampled device state differs from
 * the stored one or the last successful sync is more than eight hours old.
 */
package com.cs.bd.ad.avoid.ref;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.thread.TaskExecutor;
import com.cs.bd.utils.NetworkStateMonitor;

import java.util.concurrent.TimeUnit;

/**
 * 自动刷新屏蔽请求时机/逻辑
 */
public class AvoidRefresher implements NetworkStateMonitor.NetworkListener, CustomAlarm.NetworkCallback {

    public AvoidRefreshTarget target;

    public interface AvoidRefreshTarget {
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        refresh();
    }

    @Override
    public void onAlarm(int type) {
        // Only alarm type 3 triggers a refresh, and AvoidStatusManager schedules its hourly alarm
        // with that type.
        if (3 == type) {
            refresh();
        }
    }

    public final void refresh() {
        AvoidRefreshTarget target = this.target;
        if (target != null) {
            // The cast assumes the target is an AvoidStatusManager, the only implementer of
            // AvoidRefreshTarget here. Any other target would throw ClassCastException.
            AvoidStatusManager manager = (AvoidStatusManager) target;

            AvoidStateStore.AvoidState state = manager.stateStore.refreshState(manager.context);
            // Math.abs also catches a clock moved backwards. For example, a lastSyncTime of 0
            // (never synced) is always more than eight hours ago, so a request is posted.
            if (state.refreshed || Math.abs(System.currentTimeMillis() - manager.lastSyncTime) > TimeUnit.HOURS.toMillis(8)) {
                TaskExecutor.getInstance().handler.post(new AvoidRequestTask(manager, state));
            }
        }
    }

}
