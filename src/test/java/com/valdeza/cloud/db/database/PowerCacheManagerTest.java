/*
 * Tests the power cache sync against an OkHttp MockWebServer, whose URL reaches the manager
 * through the filesgo.power_api_url system property. initialize reports through a callback that
 * may fire on another thread, so each run waits on a latch. The tests then read the request body,
 * the stored check time and the cached rows.
 */
package com.valdeza.cloud.db.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.home.BoostTestSupport;
import app.home.PowerCacheItem;
import app.home.PreferenceUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerCacheManagerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Each test sets its own property and server, so both are cleared after each one.
        System.clearProperty("filesgo.power_api_url");
        server.shutdown();
    }

    private static void initializeAndWait(Application app) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        PowerCacheManager.INSTANCE.initialize(app, new PowerCacheManager.Callback() {
            @Override
            public void onComplete() {
                done.countDown();
            }
        });
        // Waits up to ten seconds, so a callback that never fires fails the test instead of
        // hanging it.
        assertTrue("callback", done.await(10, TimeUnit.SECONDS));
    }

    /**
     * The first run sends the user apps to the power service and caches its answer; a later run
     * sends nothing and still completes.
     */
    @Test
    public void syncsUserAppsOnceAndCachesTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"pkg\":\"com.example.video\",\"type\":2}]"));
        server.start();
        System.setProperty("filesgo.power_api_url", server.url("/power").toString());
        final Application app = BoostTestSupport.app();
        BoostTestSupport.install(app, "com.example.video", false);
        // The phone package is installed with the last argument true, and the request body must
        // name only the other app.
        BoostTestSupport.install(app, "com.android.phone", true);

        initializeAndWait(app);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("com.example.video") && !body.contains("com.android.phone"));
        long checked = PreferenceUtils.getLong(app, "key_power_last_check_time", 0L);
        // The stored check time is in seconds, so it must be positive and no more than the current
        // milliseconds divided by 1000.
        assertTrue(checked > 0 && checked <= System.currentTimeMillis() / 1000);
        // The DAO is queried on a separate executor thread, not on the Robolectric main thread.
        List<PowerCacheItem> rows = Executors.newSingleThreadExecutor().submit(new Callable<List<PowerCacheItem>>() {
            @Override
            public List<PowerCacheItem> call() {
                return PowerCacheManager.INSTANCE.getDatabase().getPowerCacheDao().getAll();
            }
        }).get(10, TimeUnit.SECONDS);
        assertEquals(1, rows.size());
        assertEquals("com.example.video", rows.get(0).pkg);
        assertEquals(2, rows.get(0).type);

        initializeAndWait(app);
        // The second initialize sends no request, so the server's count stays at one.
        assertEquals(1, server.getRequestCount());
    }

    /** A failing service completes too and leaves the sync to the next start. */
    @Test
    public void serviceErrorCompletesWithoutMarkingTheSync() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        System.setProperty("filesgo.power_api_url", server.url("/power").toString());
        Application app = BoostTestSupport.app();
        initializeAndWait(app);
        // After a 500 response the check time keeps its 0 default, which leaves the sync for the
        // next start.
        assertEquals(0L, PreferenceUtils.getLong(app, "key_power_last_check_time", 0L));
    }
}
