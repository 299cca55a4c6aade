/*
 * Drives WifiScanActivity through its network checks under Robolectric. Each test fakes a Wi-Fi
 * connection with WifiTestSupport and, for the portal check, points the hijack-check URL system
 * property at a MockWebServer whose single queued answer decides the outcome. The activity is set
 * up, runUntil pumps the main looper until it finishes, and then the started intent, the row icons
 * and the stored security level are checked.
 */
package com.albeno.wifi.ui;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.home.CheckState;
import app.home.WifiTestSupport;

import com.albeno.wifi.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WifiScanActivityTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // System properties are global to the JVM, so clearing it keeps one test's server URL from
        // reaching the next.
        System.clearProperty("filesgo.hijack_check_url");
        server.shutdown();
    }

    /** Waits for the background checks while letting the main thread run their results. */
    private static void runUntil(ActivityController<?> controller, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // The loop ends once the activity is finishing, which in these tests comes with the
        // hand-off to the next screen; the timeout only bounds a hang, after which the assertions
        // see whatever state was reached.
        while (!controller.get().isFinishing() && System.currentTimeMillis() < end) {
            // Sleeping lets the background checks progress, and idle then runs whatever they
            // posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cleanNetworkTicksEveryRowAndOpensTheResultPage() throws Exception {
        // A 204 reply is the answer under which the test expects the network to be judged safe.
        server.enqueue(new MockResponse().setResponseCode(204));
        server.start();
        System.setProperty("filesgo.hijack_check_url", server.url("/generate_204").toString());
        Application app = WifiTestSupport.app();
        WifiTestSupport.scanResults(app);
        WifiTestSupport.connect(app, "Home", "127.0.0.53");

        // The from extra is expected back in the result intent as
        // key_statistic_constants_from_source.
        ActivityController<WifiScanActivity> controller = Robolectric.buildActivity(WifiScanActivity.class,
                new Intent(app, WifiScanActivity.class).putExtra("from", "HomePage")).setup();
        ViewGroup rows = controller.get().findViewById(R.id.id_wifi_scan_list);
        runUntil(controller, 20000);

        // Both static statuses at 0 and a tick on every row make up the all-clear outcome.
        assertEquals(0, CheckState.spoofStatus);
        assertEquals(0, CheckState.arpStatus);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertEquals("row " + i, View.VISIBLE, row.findViewById(R.id.id_wifi_scan_item_icon_tick).getVisibility());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.id_wifi_scan_item_icon_warning).getVisibility());
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miletix.filesgo.ui.result.ResultCommonTransitionActivity", next.getComponent().getClassName());
        assertEquals(310, next.getIntExtra("RESULT_TYPE", 0));
        assertEquals(app.getString(R.string.string_safe), next.getStringExtra("commontransition_bottomtitle_text"));
        assertEquals("HomePage", next.getStringExtra("key_statistic_constants_from_source"));
        assertEquals(0, WifiSecurityChecker.getSecurityInfo(app, "Home").getLevel());
        // Exactly one request shows the portal check ran once.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void portalAnswerWarnsAndMarksTheNetwork() throws Exception {
        // A 302 redirect to a login URL is the portal-style answer that should flag the network.
        server.enqueue(new MockResponse().setResponseCode(302).addHeader("Location", "http://127.0.0.1/login"));
        server.start();
        System.setProperty("filesgo.hijack_check_url", server.url("/generate_204").toString());
        Application app = WifiTestSupport.app();
        WifiTestSupport.scanResults(app);
        WifiTestSupport.connect(app, "Home", "127.0.0.53");

        ActivityController<WifiScanActivity> controller = Robolectric.buildActivity(WifiScanActivity.class).setup();
        ViewGroup rows = controller.get().findViewById(R.id.id_wifi_scan_list);
        runUntil(controller, 20000);

        // rows: DNS, ARP, captive portal, encrypted; the portal answer halts the last ARP step
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.id_wifi_scan_item_icon_warning).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.id_wifi_scan_item_icon_tick).getVisibility());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.string_danger), next.getStringExtra("commontransition_bottomtitle_text"));
        // The stored level for Home is 1 here against 0 in the clean test, and the result page
        // carries the danger string.
        assertEquals(1, WifiSecurityChecker.getSecurityInfo(app, "Home").getLevel());
    }

    @Test
    public void withoutWifiItHandsOverToTheUnconnectedScreen() throws Exception {
        Application app = WifiTestSupport.app();
        // With Wi-Fi off the activity is expected to start WifiUnConnectActivity, so no server or
        // connection is prepared for this case.
        WifiTestSupport.wifi(app).setWifiEnabled(false);
        ActivityController<WifiScanActivity> controller = Robolectric.buildActivity(WifiScanActivity.class).setup();
        runUntil(controller, 20000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiUnConnectActivity.class.getName(), next.getComponent().getClassName());
    }
}
