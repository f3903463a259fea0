/*
 * Singleton that keeps the shield (no-ad) status current. In the app's main process only, init
 * loads the last sync time and stored device state and wires an AvoidRefresher to this manager. It
 * also schedules an hourly type-3 alarm aligned to the last request and, six seconds later,
 * registers for network changes. As the callback for requests started by the refresher, it saves
 * successful replies: it persists the noad flag and times and broadcasts the new status inside the
 * app package. In other processes every field except context stays null or zero.
 */
package com.cs.bd.ad.avoid.ref;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.thread.TaskExecutor;
import com.cs.bd.utils.StringUtils;
import com.safedk.android.utils.Logger;

import java.util.List;

/**
 *  用于判断屏蔽状态的逻辑中心类 (单例)
 */
public class AvoidStatusManager implements AvoidRefresher.AvoidRefreshTarget, AvoidRequest.AvoidCallback  {

    public static volatile AvoidStatusManager instance;

    /**
     * init runs before instance is assigned, so other threads never see a manager that is only
     * partly set up.
     */
    public static AvoidStatusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AvoidStatusManager.class) {
                if (instance == null) {
                    AvoidStatusManager manager = new AvoidStatusManager(context);
                    manager.init();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public Context context;
    public String processName;
    /**
     * Wall-clock time of the last successful save, loaded from reqTime. AvoidRefresher forces a
     * request once it is more than eight hours old.
     */
    public long lastSyncTime;
    public AvoidRefresher refresher;
    public AvoidStateStore stateStore;

    public AvoidStatusManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private void init() {
        String packageName = context.getApplicationContext().getPackageName();

        // 取当前进程名（带缓存），只在主进程中初始化
        String currentProcess;
        // The process name is cached in StringUtils.currentProcessName. If no running process
        // matches this pid, it stays unset and init returns below.
        if (TextUtils.isEmpty(StringUtils.currentProcessName)) {
            int myPid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (runningAppProcesses == null) {
                currentProcess = "";
            } else {
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    if (info.pid == myPid) {
                        StringUtils.currentProcessName = info.processName;
                        break;
                    }
                }
                currentProcess = StringUtils.currentProcessName;
            }
        } else {
            currentProcess = StringUtils.currentProcessName;
        }

        // Processes whose name differs from the package name skip all setup, leaving stateStore
        // and refresher null.
        if (!packageName.equals(currentProcess)) {
            return;
        }

        lastSyncTime = AvoidStateStore.getRequestTime(context);

        stateStore = new AvoidStateStore(context);

        this.refresher = new AvoidRefresher();

        refresher.target = this;
        long requestTime = AvoidStateStore.getRequestTime(context);

        // Example: with a one-hour period and the last request 20 minutes ago, delay = 60 − 20 =
        // 40 minutes. A request more than an hour old, or none at all (requestTime 0), gives a
        // delay of 0, so the alarm fires at once.
        long period = 3600000L;
        long delayTime = Math.max(period - System.currentTimeMillis() + requestTime, 0);
        // Type 3 is the only alarm type AvoidRefresher.onAlarm reacts to.
        AdCommerceUtils.getAlarmManager(context).scheduleRepeating(3, delayTime, period, true, refresher);
        // Network registration is deferred by six seconds and runs on the TaskExecutor handler.
        TaskExecutor.getInstance().handler.postDelayed(new NetworkReceiverTask(refresher, context), 6000L);
    }

    @Override
    public void onResult(AvoidRequest.AvoidResponse response) {
        // A null or failed reply leaves the stored status and lastSyncTime untouched, so the
        // eight-hour rule in AvoidRefresher keeps retrying.
        if (response != null && response.isSuccess()) {
            saveResult(response);
        }
    }

    public final void saveResult(AvoidRequest.AvoidResponse response) {
        boolean noAd = response.shielded;

        //保存屏蔽状态
        SharedPreferences sp = AvoidStateStore.getPrefs(context);
        // noad is written only when it changes, but the broadcast below is sent on every save.
        if (sp.getBoolean("noad", false) != noAd) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("noad", noAd);
            editor.commit();
        }
        //发送广播
        Intent intent = new Intent("com.cs.bd.ad.noadupdate");
        intent.putExtra("isNoad", noAd);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        sendBroadcastSafely(context, intent);


        // reqTime is the local time of this save and drives the alarm delay. timeStamp is the
        // server's currentTime, and isTimeStamp keeps the first server time saved.
        long currentTime = System.currentTimeMillis();
        lastSyncTime = currentTime;
        long timeStamp = response.currentTime;

        SharedPreferences timePrefs = AvoidStateStore.getPrefs(this.context);
        SharedPreferences.Editor timeEditor = timePrefs.edit();
        timeEditor.putLong("timeStamp", timeStamp);
        timeEditor.putLong("reqTime", currentTime);

        // A value below 1 means unset. A server time of 0 (a reply without data) leaves it unset
        // for the next save.
        if (timePrefs.getLong("isTimeStamp", 0) < 1) {
            timeEditor.putLong("isTimeStamp", timeStamp);
        }

        timeEditor.commit();
    }

    public static void sendBroadcastSafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendBroadcast(Landroid/content/Intent;)V");
        // A null intent is ignored without sending.
        if (intent == null) {
            return;
        }
        context.sendBroadcast(intent);
    }

    public interface AvoidNoAdListener {

        void onNoAdResult(boolean noAd);
    }
}
