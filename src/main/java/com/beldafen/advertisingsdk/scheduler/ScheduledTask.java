/*
 * Holds a named task's schedule state: mode, trigger time, interval, hour, cancel flag and pending
 * alarm. The scheduler and its receiver read and update this state around each execute call.
 */
package com.beldafen.advertisingsdk.scheduler;

import android.app.PendingIntent;

public abstract class ScheduledTask {
    public String name;
    public long triggerTime = 0;
    public long interval = 0;
    public boolean cancelled = false;
    public String action = null;
    public ScheduleMode mode = ScheduleMode.PERIOD;
    public int hour = 0;

    public PendingIntent pendingIntent;

    public abstract void execute();

    public enum ScheduleMode {
        PERIOD,
        CLOCKING
    }
}
