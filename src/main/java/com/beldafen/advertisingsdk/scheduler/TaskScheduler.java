/*
 * Keeps named tasks in a map and arms one AlarmManager wake-up broadcast per schedule call,
 * delivered to a receiver it registers for scheduler_action_abtest, so only tasks with that action
 * are run. Obtain it through getInstance; a null context leaves every field unset, and schedule
 * and cancel then do nothing. The tasks map is both the registry the receiver reads and the lock
 * around each access. release or destroy unregisters the receiver, cancels pending alarms and
 * clears the map, after which the instance cannot schedule again.
 */
package com.beldafen.advertisingsdk.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.beldafen.advertisingsdk.utils.SdkFileUtils;

import java.util.HashMap;

public class TaskScheduler {
    /**
     * Evaluated once when this class loads, so a later SdkFileUtils.setup call does not change it.
     */
    public static final boolean enabled = !SdkFileUtils.disabled;
    public static TaskScheduler instance;
    public Context context;
    public AlarmManager alarmManager;
    public HashMap<String, ScheduledTask> tasks;
    public BroadcastReceiver receiver;
    public static synchronized void release() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    public TaskScheduler(Context context) {
        if (context != null) {
            this.context = context;
            this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            this.tasks = new HashMap<>();
            this.receiver = new SchedulerReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("scheduler_action_abtest");
            // From Android 13 registration needs an explicit export flag; not exported limits
            // senders to this app and the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this.receiver, filter);
            }
        }
    }
    public static synchronized TaskScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TaskScheduler(context);
        }
        return instance;
    }
    public final void destroy() {
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;

        if (this.tasks != null) {
            ScheduledTask task;
            synchronized (this.tasks) {
                for (String key : this.tasks.keySet()) {
                    task = this.tasks.get(key);
                    if (task != null) {
                        task.cancelled = true;
                        if (!(task.pendingIntent == null || this.alarmManager == null)) {
                            this.alarmManager.cancel(task.pendingIntent);
                        }
                        task.pendingIntent = null;
                    }
                }
                this.tasks.clear();
            }
        }

        this.alarmManager = null;
        this.context = null;
    }
    public void schedule(ScheduledTask task) {
        if (this.context != null && this.alarmManager != null) {
            // Tasks without an action are ignored; a task whose name is already stored replaces
            // the stored one.
            if (!TextUtils.isEmpty(task.action) && this.tasks != null) {
                synchronized (this.tasks) {
                    this.tasks.put(task.name, task);
                }
                Intent intent = new Intent(task.action);
                intent.setPackage(this.context.getPackageName());
                intent.putExtra("key_scheduler_task", task.name);
                // Extras are not part of PendingIntent matching, so with request code 0, tasks
                // sharing an action share one PendingIntent. FLAG_UPDATE_CURRENT swaps in the
                // latest task name, and the new alarm replaces the earlier one.
                task.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                long timeToTrigger = task.triggerTime;
                try {
                    // A SecurityException is swallowed, leaving the task in the map with no alarm
                    // set.
                    this.alarmManager.set(AlarmManager.RTC_WAKEUP, timeToTrigger, task.pendingIntent);
                } catch (SecurityException unused) {
                }
            }
        }
    }
    public void cancel(ScheduledTask task) {
        ScheduledTask cancelled;
        String taskName = task.name;
        if (!TextUtils.isEmpty(taskName) && this.tasks != null) {
            synchronized (this.tasks) {
                // The removed entry is the stored one, which may be a different object with the
                // same name as the argument; that stored object is flagged and its alarm
                // cancelled.
                cancelled = this.tasks.remove(taskName);
            }
            if (cancelled != null) {
                cancelled.cancelled = true;
                if (!(cancelled.pendingIntent == null || this.alarmManager == null)) {
                    this.alarmManager.cancel(cancelled.pendingIntent);
                }
                cancelled.pendingIntent = null;
            }
        }
    }
}
