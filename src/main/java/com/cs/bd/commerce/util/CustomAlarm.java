package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

/**
 * One group of repeating alarms. Each alarm is a one-shot AlarmManager broadcast to this receiver,
 * which calls the alarm's callback and arms the next period. The receiver is registered for the
 * group's own action, so the same id in two groups stays apart.
 */
public class CustomAlarm extends BroadcastReceiver {

    /**
     * Called on the main thread each time an alarm fires, with the alarm id.
     */
    public interface NetworkCallback {
        void onAlarm(int requestId);
    }

    public static final String EXTRA_ID = "alarm_id";

    public final Context context;
    public final String action;
    public final AlarmManager alarmManager;
    /**
     * Scheduled alarms by id.
     */
    public final SparseArray<RepeatingTask> tasks = new SparseArray<>();

    public static class RepeatingTask {
        public long period;
        public boolean wakeup;
        public NetworkCallback callback;
    }

    public CustomAlarm(Context context, String name) {
        this.context = context;
        this.action = context.getPackageName() + ".commerce.alarm." + name;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        context.registerReceiver(this, new IntentFilter(action));
    }

    /**
     * Fires {@code callback.onAlarm(id)} after {@code delay} ms, then every {@code period} ms. A
     * second call with the same id replaces the first.
     */
    public void scheduleRepeating(int id, long delay, long period, boolean wakeup, NetworkCallback callback) {
        RepeatingTask task = new RepeatingTask();
        task.period = period;
        task.wakeup = wakeup;
        task.callback = callback;
        synchronized (tasks) {
            tasks.put(id, task);
        }
        arm(id, task, System.currentTimeMillis() + delay);
    }

    public void cancelAlarm(int id) {
        synchronized (tasks) {
            tasks.remove(id);
        }
        alarmManager.cancel(pendingIntent(id));
    }

    public final void arm(int id, RepeatingTask task, long triggerAt) {
        alarmManager.set(task.wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, triggerAt, pendingIntent(id));
    }

    public final PendingIntent pendingIntent(int id) {
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_ID, id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, -1);
        RepeatingTask task;
        synchronized (tasks) {
            task = tasks.get(id);
        }
        // An alarm cancelled after its broadcast was sent has no task left.
        if (task == null) {
            return;
        }
        arm(id, task, System.currentTimeMillis() + task.period);
        task.callback.onAlarm(id);
    }
}
