/*
 * Starts the local A/B server and asks it for tab 904 through an AbTestCenterClient built on the
 * application. Of the two base addresses given, only the first has that server behind it, so a
 * reply can only come through it. The callback puts either the response text or "failed" and the
 * code on a queue, and the body of the reply must contain the infos object with filter_id 9041.
 * The server is stopped even when the check fails.
 */
package com.cpcphone.abtestcenter;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import host.AbTestServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbTestCenterTest {

    @Test
    public void theIpIsAskedWhenTheDomainCannotBeReached() throws Exception {
        HttpServer server = AbTestServer.start();
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        AbTestCenterClient.Builder builder = new AbTestCenterClient.Builder();
        builder.setTabIds(new int[]{904});
        try {
            // The first address reaches AbTestServer's port; nothing started here listens on port
            // 9, the second.
            builder.build(RuntimeEnvironment.getApplication()).requestConfig("http://127.0.0.1:" + AbTestServer.PORT, "http://127.0.0.1:9", new AbTestCenterClient.Callback() {
                @Override
                public void onFailure(String message, int code) {
                    answers.add("failed " + code);
                }

                @Override
                public void onResponse(String response) {
                    answers.add(response);
                }
            });
            // poll gives null after 10 s with no answer, and a failure entry cannot contain the
            // expected text, so either case fails here.
            assertTrue(answers.poll(10, TimeUnit.SECONDS).contains("\"infos\":{\"filter_id\":9041"));
        } finally {
            // Stopping with delay 0 frees the port at once for later classes.
            server.stop(0);
        }
    }
}
