/*
 * Tests the network check run through NetworkChecks.runChecks by recording each listener callback
 * as a string and comparing the whole sequence. Setup goes through WifiTestSupport to turn Wi-Fi
 * off, write a blacklist or connect with a given DNS server. The run reports from other threads,
 * so the recorder's latch and awaitStatus wait for it. One further test drives WifiStateMonitor
 * with broadcasts directly.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkChecksTest {

    /** Records the callbacks of one run in order. */
    static class Recorder implements CheckListener {
        /**
         * Synchronized because the run adds entries from its own thread while the test thread
         * copies the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /**
         * onFinish counts it down, so await returns only after the run's last callback has been
         * recorded.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override public void onStart() { calls.add("start"); }
        @Override public void onWifiState(boolean e, boolean c) { calls.add("wifi " + e + " " + c); }
        @Override public void onStatus(int s) { calls.add("status " + s); }
        @Override public void onCode(int c) { calls.add("code " + c); }
        @Override public void onDnsResult(int c) { calls.add("dns " + c); }
        @Override public void onArpResult(int c) { calls.add("arp " + c); }
        /**
         * onWifiResult is recorded as "gateway", the step name the expected lists use.
         */
        @Override public void onWifiResult(int c) { calls.add("gateway " + c); }
        @Override public void onFinish() { calls.add("finish"); done.countDown(); }

        List<String> await() throws InterruptedException {
            assertTrue("run finished", done.await(20, TimeUnit.SECONDS));
            // The copy is taken after finish, giving assertEquals a list that no longer changes.
            return new ArrayList<>(calls);
        }
    }

    @Test
    public void wifiOffStopsAfterTheStateStep() throws Exception {
        Application app = WifiTestSupport.app();
        WifiTestSupport.wifi(app).setWifiEnabled(false);
        Recorder recorder = new Recorder();
        NetworkChecks.runChecks(recorder);
        // With Wi-Fi disabled the run reports enabled and connected as false and finishes with no
        // gateway, DNS or ARP step.
        assertEquals(java.util.Arrays.asList("start", "wifi false false", "finish"), recorder.await());
    }

    /**
     * The DNS server is on the blacklist, which the file holds unsorted: the binary search must
     * still find it, by its full address and by its /24 network; the run stops there.
     */
    @Test
    public void blacklistedDnsIsFoundInAnUnsortedListAndStopsTheRun() throws Exception {
        Application app = WifiTestSupport.app();
        WifiTestSupport.writeBlacklist(app, "10.200.0.9", "10.1.1.1", "172.16.5.0", "10.50.0.1", "10.0.0.7");
        WifiTestSupport.connect(app, "Home", "10.0.0.7");
        Recorder recorder = new Recorder();
        NetworkChecks.runChecks(recorder);
        // The gateway step passes with 0, the DNS step reports 2 and the run finishes with no ARP
        // result.
        assertEquals(java.util.Arrays.asList("start", "wifi true true", "gateway 0", "dns 2", "finish"), recorder.await());
        // The stored status can lag the callback, so it is polled until it reads 2.
        assertEquals(2, awaitStatus(() -> CheckState.dnsStatus, 2));
        assertTrue(DnsHijackCheck.isBlackListed(app, "172.16.5.77"));
        assertTrue(!DnsHijackCheck.isBlackListed(app, "172.16.6.77"));
    }

    /** A DHCP lease that hands out a broadcast DNS server fails the gateway step. */
    @Test
    public void broadcastDnsServerFailsTheGatewayStep() throws Exception {
        Application app = WifiTestSupport.app();
        WifiTestSupport.connect(app, "Home", "255.255.255.255");
        Recorder recorder = new Recorder();
        NetworkChecks.runChecks(recorder);
        // A gateway result of 1 ends the run before any DNS step.
        assertEquals(java.util.Arrays.asList("start", "wifi true true", "gateway 1", "finish"), recorder.await());
        assertEquals(2, awaitStatus(() -> CheckState.gatewayDnsStatus, 2));
    }

    /** A broadcast without EXTRA_WIFI_STATE is no Wi-Fi state change. */
    @Test
    public void stateMonitorReadsTheWifiStateOnlyWhenItIsSent() {
        Application app = WifiTestSupport.app();
        final List<String> calls = new ArrayList<>();
        WifiStateMonitor monitor = new WifiStateMonitor(app);
        monitor.register(new WifiStateMonitor.WifiStateListener() {
            @Override public void onWifiStateChanged() { calls.add("changed"); }
            @Override public void onWifiStateUnknown() { calls.add("unknown"); }
            @Override public void onWifiDisabled() { calls.add("disabled"); }
            @Override public void onWifiEnabling() { calls.add("enabling"); }
            @Override public void onWifiEnabled() { calls.add("enabled"); }
            @Override public void onWifiDisabling() { calls.add("disabling"); }
            @Override public void onConnected(String ssid) { calls.add("connected"); }
            @Override public void onDisconnected(String ssid) { calls.add("disconnected"); }
            @Override public void onConnecting(String ssid) { calls.add("connecting"); }
            @Override public void onScanResultsAvailable() { calls.add("scan"); }
        });
        // The scan broadcast has no EXTRA_WIFI_STATE and yields only "scan"; the state broadcast
        // yields "changed" and then the state it carries, here "disabled".
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        // Broadcasts are delivered on the main looper, so it must be idled before the calls are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        monitor.unregister();
        assertEquals(java.util.Arrays.asList("scan", "changed", "disabled"), calls);
    }

    /** A step stores its status just after it completes its task, on its own thread. */
    private static int awaitStatus(java.util.function.IntSupplier status, int expected) throws InterruptedException {
        // At most 200 polls of 10 ms, about two seconds; the last value is returned so the
        // caller's assertEquals shows any mismatch.
        for (int i = 0; i < 200 && status.getAsInt() != expected; i++) {
            Thread.sleep(10);
        }
        return status.getAsInt();
    }
}
