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
    public long lastSyncTime;
    public AvoidRefresher refresher;
    public AvoidStateStore stateStore;

    public AvoidStatusManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private void init() {
        Context context = this.context;
        String packageName = context.getApplicationContext().getPackageName();

        // 取当前进程名（带缓存），只在主进程中初始化
        String currentProcess;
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

        if (!packageName.equals(currentProcess)) {
            return;
        }

        lastSyncTime = AvoidStateStore.getRequestTime(context);

        stateStore = new AvoidStateStore(context);

        AvoidRefresher avoidRefresher = new AvoidRefresher();
        this.refresher = avoidRefresher;

        Context appContext = context;
        avoidRefresher.target = this;
        long requestTime = AvoidStateStore.getRequestTime(appContext);

        long time = 3600000L;
        long delayTime = Math.max(time - System.currentTimeMillis() + requestTime, 0);
        AdCommerceUtils.getAlarmManager(appContext).scheduleRepeating(3, delayTime, time, true, refresher);
        TaskExecutor.getInstance().handler.postDelayed(new NetworkReceiverTask(refresher, appContext), 6000L);
    }

    @Override
    public void onResult(AvoidRequest.AvoidResponse response) {
        if (response != null && response.isSuccess()) {
            saveResult(response);
        }
    }

    public final void saveResult(AvoidRequest.AvoidResponse response) {
        Context context = this.context;
        boolean noAd = response.shielded;

        //保存屏蔽状态
        SharedPreferences sp = AvoidStateStore.getPrefs(context);
        if (sp.getBoolean("noad", false) != noAd) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("noad", noAd);
            editor.commit();
        }
        //发送广播
        Intent intent = new Intent("com.cs.bd.ad.noadupdate");
        intent.putExtra("isNoad", noAd);
        intent.setPackage(context.getPackageName());
        sendBroadcastSafely(context, intent);


        long currentTime = System.currentTimeMillis();
        lastSyncTime = currentTime;
        long timeStamp = response.currentTime;

        final String key_timeStamp = "timeStamp";

        SharedPreferences sp2 = AvoidStateStore.getPrefs(this.context);
        SharedPreferences.Editor editor2 = sp2.edit();
        editor2.putLong(key_timeStamp, timeStamp);
        editor2.putLong("reqTime", currentTime);

        if (sp2.getLong("isTimeStamp", 0) < 1) {
            editor2.putLong("isTimeStamp", timeStamp);
        }

        editor2.commit();
    }

    public static void sendBroadcastSafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendBroadcast(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.sendBroadcast(intent);
    }

    public interface AvoidNoAdListener {

        void onNoAdResult(boolean noAd);
    }
}
