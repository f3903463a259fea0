/*
 * Runs scheduled tasks when their alarm broadcast arrives and decides whether each one repeats.
 * The receiver looks up the task by the name carried in the intent extra, holding the scheduler's
 * map lock. It then either executes the task and re-arms it through TaskScheduler.schedule, or
 * removes it through TaskScheduler.cancel. PERIOD tasks repeat by interval, and CLOCKING tasks
 * repeat daily at a fixed hour.
 */
package com.beldafen.advertisingsdk.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;

public class SchedulerReceiver extends BroadcastReceiver {
    public final TaskScheduler scheduler;
    public SchedulerReceiver(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("scheduler_action_abtest".equals(intent.getAction())) {
            String taskName = intent.getStringExtra("key_scheduler_task");
            if (!TextUtils.isEmpty(taskName) && scheduler.tasks !=null) {
                ScheduledTask task;
                synchronized (scheduler.tasks) {
                    task = scheduler.tasks.get(taskName);
                }
                // A name with no entry, or a task flagged cancelled by cancel or destroy, is
                // dropped without running, so an alarm arriving after cancellation does nothing.
                if (task==null || task.cancelled) return;
                ScheduledTask.ScheduleMode scheduleMode = task.mode;
                if (scheduleMode == ScheduledTask.ScheduleMode.PERIOD) {
                    task.execute();
                    // The next run is counted from now, not from the previous trigger, so lateness
                    // carries into later runs; an interval of 0 makes the task one-shot and
                    // removes it.
                    if (task.interval > 0) {
                        task.triggerTime = System.currentTimeMillis() + task.interval;
                        scheduler.schedule(task);
                    } else {
                        scheduler.cancel(task);
                    }
                } else {
                    if (scheduleMode == ScheduledTask.ScheduleMode.CLOCKING) {
                        Calendar today = Calendar.getInstance();
                        int taskHour = task.hour;
                        int nHour = today.get(Calendar.HOUR_OF_DAY);
                        int nMin = today.get(Calendar.MINUTE);
                        // Run only when the alarm fires within the first minutes of the task's hour
                        if (nHour == taskHour && nMin < 5) {
                            task.execute();
                        }
                        // Rescheduling happens even when a late alarm skipped the run. Only a
                        // positive hour re-arms the alarm; otherwise the task is removed.
                        if (taskHour > 0) {
                            // tomorrow is the same Calendar object as today, so these calls move
                            // it in place, and milliseconds stay those of the current time.
                            // Example: hour 9 firing at 09:02 runs the task and sets the next
                            // trigger to 09:00:00 the following day.
                            Calendar tomorrow = today;
                            tomorrow.add(Calendar.DATE, 1);
                            tomorrow.set(Calendar.HOUR_OF_DAY, taskHour);
                            tomorrow.set(Calendar.MINUTE, 0);
                            tomorrow.set(Calendar.SECOND, 0);
                            task.triggerTime = tomorrow.getTimeInMillis();
                            scheduler.schedule(task);
                        } else {
                            scheduler.cancel(task);
                        }
                    }
                }
            }
        }
    }

}
