/*
 * Checks that the Wi-Fi guard opens the safety-scan screen only while the real-time protection
 * preference is on, and only once when the same connection broadcast arrives twice. The connected
 * helper builds a network-state-changed broadcast that carries a connected Wi-Fi NetworkInfo and a
 * WifiInfo with the given SSID. The test clears the guard's static receiver by reflection and
 * installs a fresh WifiGuardCallback. It then sends broadcasts, drains the main looper and reads
 * the activities the Application was asked to start.
 */
package com.miletix.filesgo.wifi;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.home.PreferenceUtils;
import app.home.WifiTestSupport;

import com.albeno.wifi.WifiGuard;
import com.albeno.wifi.ui.WifiScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiGuardCallbackTest {

    @Before
    public void agreeToTerms() {
        // Consent is given before every test, so the assertions exercise the behaviour after the
        // user has agreed.
        Consent.agree();
    }

    private static Intent connected(String ssid) {
        // ShadowWifiInfo creates a WifiInfo without a real Wi-Fi stack, and the SSID can only be
        // set through its shadow.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The NetworkInfo describes a connected, available network of type TYPE_WIFI with subtype
        // 0, which is the shape a real connection broadcast carries.
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info);
    }

    /** With real-time protection on, joining a network runs the safety scan once. */
    @Test
    public void joiningANetworkStartsTheScanWhenProtectionIsOn() throws Exception {
        Application app = WifiTestSupport.app();
        // App.onCreate registered the guard once per process; each test has a new Application.
        java.lang.reflect.Field receiver = WifiGuard.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        // The null target makes this a static-field write; with the field cleared, init registers
        // against this test's Application instead of finding a receiver already in place.
        receiver.set(null, null);
        WifiGuard.init(new WifiGuardCallback(app));

        // The protection preference is still unset at this point, so this broadcast must start no
        // activity.
        app.sendBroadcast(connected("Cafe"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("protection off", shadowOf(app).getNextStartedActivity());

        PreferenceUtils.putBoolean(app, "SP_WIFI_RTP_OPEN_STATUS", true);
        // Two identical broadcasts for the same SSID are sent; the last assertion expects them to
        // produce exactly one scan screen.
        app.sendBroadcast(connected("Home"));
        app.sendBroadcast(connected("Home"));
        // Broadcasts are delivered on the main looper, so it must be idled before any started
        // activity can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiScanActivity.class.getName(), next.getComponent().getClassName());
        // The from extra tells the scan screen which caller opened it.
        assertEquals("WifiGuard", next.getStringExtra("from"));
        assertNull("repeated broadcast", shadowOf(app).getNextStartedActivity());
    }
}
