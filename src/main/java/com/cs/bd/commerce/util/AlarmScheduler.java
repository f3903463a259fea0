package com.cs.bd.commerce.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Hands out one {@link CustomAlarm} per group name. Alarm ids only need to be unique inside their
 * group.
 */
public class AlarmScheduler {

    public static AlarmScheduler instance;

    public final Context context;
    public final HashMap<String, CustomAlarm> alarms = new HashMap<>();

    public AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the instance; later context arguments are ignored.
     */
    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler(context);
                }
            }
        }
        return instance;
    }

    public CustomAlarm getAlarm(String name) {
        synchronized (alarms) {
            CustomAlarm alarm = alarms.get(name);
            if (alarm == null) {
                alarm = new CustomAlarm(context, name);
                alarms.put(name, alarm);
            }
            return alarm;
        }
    }
}
