/*
 * Keeps A/B test configuration refreshed on an eight-hour cycle. The constructor posts a task to
 * the TaskExecutor handler that loads the cached update time, notifies listeners at once if the
 * cache is still fresh, and schedules repeating alarm 1 with the remaining delay. Each alarm
 * starts a thread that sends an AbTestRequest for sid "91". Its result comes back to onResult,
 * which stores the json and the time in the shared preference file and notifies listeners. The
 * cache and the listener list are shared by the handler task, the alarm thread and the network
 * callback.
 */
package com.cs.bd.ad.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.CustomAlarm.NetworkCallback;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.commerce.util.thread.TaskExecutor;
import com.cs.bd.utils.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbTestManager {
    public static AbTestManager instance;

    public Context context;
    public AbTestCache cache;
    public AbTestUpdateCallback updateCallback;

    /**
     * A CopyOnWriteArrayList lets listeners be added from other threads while notifyListeners is
     * iterating, without a ConcurrentModificationException.
     */
    public List<AbTestListener> listeners;
    /**
     * A zero-length array used only as the monitor for notifyListeners.
     */
    public byte[] lock = new byte[0];

    public final void notifyListeners() {
        synchronized (lock) {
            for (AbTestListener listener : listeners) {
                listener.onAbTestUpdated();
            }
        }
    }

    public AbTestManager(Context context) {
        this.context = context.getApplicationContext();
        this.updateCallback = new AbTestUpdateCallback();
        this.cache = new AbTestCache();
        this.listeners = new CopyOnWriteArrayList<AbTestListener>();
        TaskExecutor.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                cache.loadFromPreference(AbTestManager.this.context);
                long lastUpdateTime = cache.lastUpdateTime;
                // The absolute value also treats a saved time in the future as an age: for
                // example, a refresh 3 h ago gives 3 h, so the delay becomes 5 h, and a time 1 h
                // ahead of the clock gives a delay of 7 h.
                long sinceUpdate = Math.abs(System.currentTimeMillis() - lastUpdateTime);
                long delay = 0;
                if (sinceUpdate <  8 * 60 * 60 * 1000L) {
                    delay = 8 * 60 * 60 * 1000L - sinceUpdate;
                }
                if (delay <= 0) {
                    delay = 0;
                }
                // A positive delay means the data is under eight hours old, so listeners are
                // notified now instead of waiting for the next fetch.
                if (delay > 0) {
                    notifyListeners();
                }
                // 更新
                AdCommerceUtils.getAlarmManager(AbTestManager.this.context).cancelAlarm(1);
                AdCommerceUtils.getAlarmManager(AbTestManager.this.context).scheduleRepeating(1, delay, 8 * 60 * 60 * 1000L, true, updateCallback);
            }
        });
    }

    public class AbTestUpdateCallback implements NetworkCallback, Runnable, AbTestRequest.AbTestResultCallback {
        @Override
        public void onResult(final String sid, AbTestResponse abTestResponse) {
            // A failed or unparsable response neither saves anything nor notifies listeners.
            if (abTestResponse.success) {
                String json = abTestResponse.json;
                if (!TextUtils.isEmpty(json) && !StringUtils.isEmpty(sid)) {
                    // Known sids: 91, 130, 143
                    if (!"91".equals(sid) && !"130".equals(sid)) {
                        "143".equals(sid);
                    }
                    // The timestamp is stored only with a non-empty json and sid, so an empty
                    // reply still notifies listeners but does not postpone the next refresh.
                    cache.lastUpdateTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = MultiprocessSharedPreferences.getSharedPreferences(context,
                            "adsdk_abtest_config", Context.MODE_PRIVATE).edit();
                    // The key is "json-" plus the sid, the same keys AbTestCache reads back.
                    editor.putString("json-" + sid, json);
                    editor.putLong("time", cache.lastUpdateTime);
                    // commit writes synchronously on this callback's thread.
                    editor.commit();
                }
                notifyListeners();
            }
        }

        @Override
        public void onAlarm(int requestId) {
            // The request is started on a new thread named "ABTestUpdateTask", not on the thread
            // that delivered the alarm.
            Thread thread = new Thread(this);
            String threadName = "ABTestUpdateTask";
            if (!TextUtils.isEmpty(threadName)) {
                thread.setName(threadName);
            }
            thread.start();
        }

        @Override
        public void run() {
            // Only sid "91" is requested here; this object receives the result in onResult.
            new AbTestRequest(context, "91", this).requestAbTest();
        }
    }

    public interface AbTestListener {
        void onAbTestUpdated();
    }
}
