/*
 * Runs HeraCrashService once per call and reads the broadcast it sends with action
 * org.zalronor.crashguard.check, carrying a boolean result, a reason and sometimes the process
 * name. Each run must end by killing the current process, which the helper checks and then resets
 * so the next run can be checked again. The tests cover a start without a bean and the rate limit
 * kept under l_u_t.
 */
package org.zalronor.crash.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import app.home.SpHelper;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class HeraCrashServiceTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Intent lastResult() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Earlier runs' broadcasts stay in the shadow's list, so only the last one belongs to the
        // latest run.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("org.zalronor.crashguard.check", result.getAction());
        return result;
    }

    private Intent run(Intent intent) {
        IntentServiceController<HeraCrashService> controller =
                Robolectric.buildIntentService(HeraCrashService.class, intent).create().handleIntent();
        controller.destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Without clearing, wasKilled would stay true and the next run's check would prove
        // nothing.
        ShadowProcess.clearKilledProcesses();
        return lastResult();
    }

    @Test
    public void startWithoutBeanReportsNoBean() {
        Intent result = run(new Intent(app, HeraCrashService.class));
        assertFalse(result.getBooleanExtra("result", true));
        assertEquals("no bean", result.getStringExtra("reason"));
    }

    @Test
    public void silentUploadAtMostHourlyAndOncePerProcess() throws Exception {
        CrashTestData.crashZip(app, "20.zip", "trace");
        Intent intent = new Intent(app, HeraCrashService.class)
                .putExtra("upload_bean", CrashTestData.bean(server.url("/report_v2.php").toString()))
                .putExtra("process", "com.miletix.filesgo");

        // Ten minutes since the last upload is inside the hourly window, so the service refuses
        // and sends no request.
        SpHelper.putLong(app, "l_u_t", System.currentTimeMillis() - 10 * 60000);
        Intent result = run(intent);
        assertEquals("too often", result.getStringExtra("reason"));
        assertEquals("com.miletix.filesgo", result.getStringExtra("process"));
        assertEquals(0, server.getRequestCount());

        // Sixty-one minutes is outside the window, so one request goes out and the reason is
        // network.
        SpHelper.putLong(app, "l_u_t", System.currentTimeMillis() - 61 * 60000);
        server.enqueue(new MockResponse().setResponseCode(200));
        result = run(intent);
        assertTrue(result.getBooleanExtra("result", false));
        assertEquals("network", result.getStringExtra("reason"));
        assertEquals(1, server.getRequestCount());

        // With the timestamp at zero the hourly check alone would pass, yet the same process is
        // refused again and no process name comes back, showing the once-per-process limit.
        SpHelper.putLong(app, "l_u_t", 0L);
        result = run(intent);
        assertEquals("too often", result.getStringExtra("reason"));
        assertNull(result.getStringExtra("process"));
        assertEquals(1, server.getRequestCount());
    }
}
