/*
 * Runs one ad request through a subclass that supplies requestAd and getTimeout, reporting
 * statistics and enforcing a timeout. handle attaches the config bean to the loader, starts a
 * TimeoutTimer, uploads a request event, then calls requestAd with a LoadCallbackWrapper. The
 * wrapper forwards to a listener that uploads the result and passes it on to the caller's
 * listener. The wrapper lets only the first failure or success through, and only while the timer
 * has not finished. A timeout is reported to the caller as a success with a null response.
 */
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.manager.AdManagerProvider;
import com.cs.bd.ad.sdk.bean.AdResponse;
import com.cs.bd.statistics.StatisticsProductHelper;
import com.cs.bd.utils.TimeoutTimer;

public abstract class AdLoader {
    /**
     * handle sets this before calling requestAd, and getFbId and getDataSource read it, so it must
     * be non-null before either is called.
     */
    public AdConfigBean adBean;

    public abstract void requestAd(LoadCallbackWrapper callbackWrapper);

    public abstract long getTimeout();

    public static void handle(final AdRequestParams params, final AdConfigBean adBean, final AdManagerProvider.AdSourceRequestListener listener) {
        AdLoader loader = params.loader;
        loader.adBean = adBean;
        final Context context = params.context;

        // Taken once, before the request starts, so every statistics upload for this request uses
        // the same id.
        final String fbId = loader.getFbId();

        final long requestMillis = System.currentTimeMillis();

        // 启动超时计时器
        TimeoutTimer timer = new TimeoutTimer();
        // The delay is clamped to at least 1 ms, so a timeout of 0 or less still fires almost at
        // once. For example, -5 becomes 1.
        timer.start(Math.max(1L, loader.getTimeout()), new TimeoutTimer.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                // 没收到广告，超时
                adBean.getVirtualModuleId();
                // Result code -2 marks a timeout, and the elapsed time is measured from
                // requestMillis.
                StatisticsProductHelper.uploadAdResult(context, fbId, params.key, -2, adBean, System.currentTimeMillis() - requestMillis, params);
                listener.onSuccess(null);
            }
        }, null);

        StatisticsProductHelper.uploadAdRequest(context, fbId, params.key, adBean, params);
        loader.requestAd(new LoadCallbackWrapper(new AdManagerProvider.AdSourceRequestListener() {
            @Override
            public void onFail(int errorCode) {
                // Result code -1 marks a failure.
                StatisticsProductHelper.uploadAdResult(context, fbId, params.key, -1, adBean, System.currentTimeMillis() - requestMillis, params);
                listener.onFail(errorCode);
            }

            @Override
            public void onShow(Object arg) {
                listener.onShow(arg);
            }

            @Override
            public void onClick(Object arg) {
                listener.onClick(arg);
            }

            @Override
            public void onClose(Object arg) {
                listener.onClose(arg);
            }

            @Override
            public void onSuccess(AdResponse response) {
                // The result code is the number of returned ad beans, so a null response or a null
                // bean list is reported as 0.
                int resultCode = response == null || response.adBeans == null ? 0 : response.adBeans.size();
                StatisticsProductHelper.uploadAdResult(context, fbId, params.key, resultCode, adBean, System.currentTimeMillis() - requestMillis, params);
                listener.onSuccess(response);
            }
        }, timer));
    }

    /**
     * Returns the first entry of the bean's fb id array, or null when the array is null or empty.
     */
    public final String getFbId() {
        String[] fbIds = adBean.getFbIds();
        return fbIds != null && fbIds.length > 0 ? fbIds[0] : null;
    }

    public final int getDataSource() {
        return adBean.getAdvDataSource();
    }

    /**
     * Guards a loader's callbacks so the caller is notified at most once. The done flag is swapped
     * under the wrapper's own lock.
     */
    public static class LoadCallbackWrapper {
        public AdManagerProvider.AdSourceRequestListener listener;
        public boolean done = false;
        public TimeoutTimer timer;

        public LoadCallbackWrapper(AdManagerProvider.AdSourceRequestListener listener, TimeoutTimer timer) {
            this.listener = listener;
            this.timer = timer;
        }

        public void onFail(int errorCode) {
            boolean isDone = true;
            synchronized (this) {
                isDone = done;
                done = true;
            }

            // A second callback is dropped, and so is any callback after the timer has already
            // fired. The first callback that gets through cancels the timer so the timeout cannot
            // fire as well.
            if (isDone || timer.isFinished()) {
                return;
            }

            timer.cancel();
            listener.onFail(errorCode);
        }

        public void onSuccess(AdResponse response) {
            boolean isDone = true;
            synchronized (this) {
                isDone = done;
                done = true;
            }

            if (isDone || timer.isFinished()) {
                return;
            }

            timer.cancel();
            listener.onSuccess(response);
        }
    }
}
