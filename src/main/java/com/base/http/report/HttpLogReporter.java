/*
 * Keeps one shared reporter, created lazily by getInstance(), along with a public enabled flag,
 * timer and timer task that this class itself never reads. logReport() ignores a null request and
 * otherwise only writes a fixed info line, leaving the response, start time and exception unused.
 */
package com.base.http.report;

import androidx.annotation.Nullable;

import com.base.http.HttpLog;
import com.base.http.request.HttpRequest;
import com.base.http.response.HttpResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Http请求日志上报
 */
public class HttpLogReporter {
    private static final String TAG = "base_report";

    /**
     * Volatile so that a thread reading a non-null value in getInstance() also sees the fully
     * constructed object.
     */
    public volatile static HttpLogReporter instance;
    public volatile boolean enabled = false;
    public TimerTask timerTask = null;
    /**
     * A java.util.Timer starts its own background thread when constructed, so each instance owns
     * one from creation on.
     */
    public Timer timer = new Timer();
    /**
     * 获取单例实例
     *
     * @return HttpLogReporter实例
     */
    public static HttpLogReporter getInstance() {
        // Double-checked locking: the unlocked check skips the monitor once the instance exists,
        // and the second check inside the lock stops two racing threads from both constructing
        // one.
        if (instance == null) {
            synchronized (HttpLogReporter.class) {
                if (instance == null) {
                    instance = new HttpLogReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报Http请求日志
     *
     * @param request   请求
     * @param response  响应
     * @param startTime 开始时间
     * @param e         异常
     */
    public void logReport(HttpRequest request, @Nullable HttpResponse response, long startTime, @Nullable Exception e) {
        // A null request returns before logging, so nothing is written for it.
        if (request == null) {
            return;
        }

        HttpLog.info(TAG, "HttpClient未初始化，取消Http日志上报功能");
    }
}
