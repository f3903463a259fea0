/*
 * Feeds AdSdkApi.loadAdBean with requests built on the application, each carrying a Loader whose
 * answer the test chooses, and collects what comes back in a Calls queue. A configured position
 * reaches the loader with its parsed AdConfigBean and returns an SDK result. An offline position
 * returns its ads without the loader. A missing position and a filtered-out one return their
 * status codes. A second answer from the loader, or one after the timeout, is never passed on.
 * Calls.next advances the main looper while it waits, which is how the timeout comes due.
 */
package com.cs.bd.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cs.bd.ad.bean.AdResult;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.ad.params.AdSourceFilter;
import com.cs.bd.ad.sdk.bean.AdResponse;
import com.evdano.master2022.ProgramRun;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AdSdkApi.loadAdBean in the started program, against the ad config server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkApiTest {

    /**
     * The stock positions plus 7001 (a MoPub banner without a unit id, which a load must skip,
     * then a Unity rewarded video) and 7002 (offline ads).
     */
    @BeforeClass
    public static void servers() throws Exception {
        // The config is registered before the servers start, so they serve 7001 and 7002 along
        // with the stock positions.
        ProgramRun.adConfig("7001 [{\"adtype\":2,\"advdatasource\":39,\"onlineadvtype\":1,\"fbids\":[\"\"]},"
                + "{\"adtype\":2,\"advdatasource\":41,\"onlineadvtype\":4,\"fbids\":[\"t6_unit\"],\"remark\":\"t6\"}]",
                "7002 [{\"adtype\":1,\"ads\":[{\"adurl\":\"http://127.0.0.1/offer\",\"name\":\"offer\"}]}]");
        host.Servers.startAll();
    }

    @Test
    public void configuredPositionGoesToLoaderAndBackToCaller() throws Exception {
        AdResponse response = new AdResponse();
        // The response is keyed by the second entry's id, the one the loader is expected to
        // receive.
        response.setAds("t6_unit", Collections.<Object>singletonList("ad"));
        Loader loader = new Loader(wrapper -> wrapper.onSuccess(response));
        Calls calls = load(7001, loader, null);

        AdResult result = (AdResult) calls.next();
        // One call only: the first entry, with its empty id, never reaches the loader.
        assertEquals(1, loader.calledWith.size());
        AdConfigBean config = loader.calledWith.get(0);
        // The result carries the same AdConfigBean the loader got, not a copy.
        assertSame(config, result.configBean);
        assertEquals(AdResult.STATUS_SDK, result.status);
        assertSame(response, result.sdkAdInfo);
        assertEquals(7001, config.getVirtualModuleId());
        assertEquals(41, config.getAdvDataSource());
        assertEquals(4, config.getOnlineAdvType());
        assertArrayEquals(new String[]{"t6_unit"}, config.getFbIds());
        assertEquals("t6", config.getStatistics105Remark());

        // Offline ads come back with their configuration, without the loader.
        Loader unused = new Loader(wrapper -> wrapper.onFail(1));
        result = (AdResult) load(7002, unused, null).next();
        assertEquals(AdResult.STATUS_OFFLINE, result.status);
        assertEquals("offer", result.adInfoBeanList.get(0).getName());
        // An offline position never calls the loader.
        assertTrue(unused.calledWith.isEmpty());
    }

    @Test
    public void failuresAnswerTheirCodes() throws Exception {
        Loader unused = new Loader(wrapper -> wrapper.onFail(1));
        // 7999 is in no config, so the load ends with STATUS_NO_CONFIG before any loader call.
        assertEquals(AdSdkLogUtils.STATUS_NO_CONFIG, load(7999, unused, null).next());
        // The single rule names source 8, which neither of 7001's entries (39 and 41) matches.
        AdSourceFilter admobOnly = new AdSourceFilter(new AdSourceFilter.FilterBuilder()
                .addRule(new AdSourceFilter.FilterRule(8, -1)));
        assertEquals(AdSdkLogUtils.STATUS_FILTERED, load(7001, unused, admobOnly).next());
        assertTrue(unused.calledWith.isEmpty());
    }

    @Test
    public void loaderFirstAnswerWinsAndTimeoutEndsTheLoad() throws Exception {
        // The loader answers twice, fail then success, in the same call; only the first may reach
        // the caller.
        Loader twice = new Loader(wrapper -> {
            wrapper.onFail(AdSdkLogUtils.STATUS_NO_FILL);
            wrapper.onSuccess(new AdResponse());
        });
        Calls calls = load(7001, twice, null);
        assertEquals(AdSdkLogUtils.STATUS_NO_FILL, calls.next());
        // Waiting on the latch proves the second answer was already given before the queue is
        // checked for leftovers.
        assertTrue(twice.answered.await(5, TimeUnit.SECONDS));
        assertTrue(calls.events.isEmpty());

        List<AdLoader.LoadCallbackWrapper> pending = new ArrayList<>();
        // This loader keeps the wrapper and never answers, so the load can only end by its
        // timeout.
        Loader silent = new Loader(pending::add);
        calls = load(7001, silent, null);
        assertEquals(AdSdkLogUtils.STATUS_TIMEOUT, calls.next());
        // A success after the timeout must not produce a second event.
        pending.get(0).onSuccess(new AdResponse());
        assertTrue(calls.events.isEmpty());
    }

    /**
     * The request goes out with this module id, the given loader and include filter, and calls as
     * its callback; the returned Calls then receives the answer.
     */
    private static Calls load(int moduleId, Loader loader, AdSourceFilter includeFilter) {
        Calls calls = new Calls();
        AdRequestParams.Builder builder = new AdRequestParams.Builder(RuntimeEnvironment.getApplication(), moduleId, null, calls);
        builder.loader = loader;
        builder.includeFilter = includeFilter;
        AdSdkApi.loadAdBean(builder.build());
        return calls;
    }

    /**
     * A network loader that records the configuration it is called with and answers as told.
     */
    static class Loader extends AdLoader {
        /**
         * The adBean the SDK set on this loader is recorded at each requestAd call.
         */
        final List<AdConfigBean> calledWith = new ArrayList<>();
        final Consumer<LoadCallbackWrapper> answer;
        /**
         * Counted down after the answer has been given, so a waiter knows every callback it made
         * has run.
         */
        final CountDownLatch answered = new CountDownLatch(1);

        Loader(Consumer<LoadCallbackWrapper> answer) {
            this.answer = answer;
        }

        @Override
        public void requestAd(LoadCallbackWrapper callbackWrapper) {
            calledWith.add(adBean);
            answer.accept(callbackWrapper);
            answered.countDown();
        }

        @Override
        public long getTimeout() {
            // With 1000 ms, the timeout comes due after about ten rounds of next, each of which
            // advances the looper 100 ms.
            return 1000;
        }
    }

    /**
     * The caller's side: each result or error code in the order they arrive.
     */
    static class Calls implements AdManager.AdLoadCallback {
        /**
         * Results arrive as AdResult and errors as boxed Integer codes, so assertEquals against an
         * int constant compares equal values.
         */
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        /**
         * The next answer; the main looper's clock runs meanwhile, so timeouts come due.
         */
        Object next() throws InterruptedException {
            // Up to 100 rounds, each waiting 50 ms for an event and then advancing the main looper
            // 100 ms: about 10 s of looper time in all.
            for (int i = 0; i < 100; i++) {
                Object event = events.poll(50, TimeUnit.MILLISECONDS);
                if (event != null) {
                    return event;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Reached only when no event arrived in any of the 100 rounds.
            throw new AssertionError("no answer");
        }

        @Override
        public void onResult(boolean fromRequest, AdResult result) {
            events.add(result);
        }

        @Override
        public void onError(int code) {
            events.add(code);
        }

        /**
         * The remaining callbacks are not used by these checks and record nothing.
         */
        @Override
        public void onStart(Object value) {
        }

        @Override
        public void onSuccess(Object value) {
        }

        @Override
        public void onFailed(Object value) {
        }

        @Override
        public void onLoaded(AdResult result) {
        }
    }
}
