/*
 * Registers one app-wide receiver for Wi-Fi network-state broadcasts and passes each newly
 * connected SSID to the callback given to the first init that succeeds. The static receiver field
 * also marks that registration has happened. The receiver remembers the last SSID it reported, so
 * a run of CONNECTED broadcasts for one network produces a single callback.
 */
package com.albeno.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.home.WifiSsidUtils;

/**
 * Watches for Wi-Fi connections for the life of the app and tells the callback about each new one.
 */
public class WifiGuard {

    public interface Callback {
        Context getContext();

        void onWifiConnected(String ssid);
    }

    private static BroadcastReceiver receiver;

    /**
     * Registers once; a later call is ignored.
     */
    public static synchronized void init(final Callback callback) {
        // A null callback leaves receiver null, so a later init with a real callback can still
        // register.
        if (receiver != null || callback == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            private String lastSsid;

            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                if (info.getState() != NetworkInfo.State.CONNECTED) {
                    // Any state other than connected clears the remembered SSID, so reconnecting
                    // to the same network reports it again. For example, CONNECTED Home, CONNECTED
                    // Home, DISCONNECTED, CONNECTED Home gives two callbacks.
                    lastSsid = null;
                    return;
                }
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                String ssid = wifiInfo != null ? WifiSsidUtils.unquote(wifiInfo.getSSID()) : "";
                // the system repeats CONNECTED broadcasts; report each connection once
                if (!ssid.equals(lastSsid)) {
                    lastSsid = ssid;
                    callback.onWifiConnected(ssid);
                }
            }
        };
        // Registering on the application context ties the receiver to the app rather than to any
        // one activity.
        callback.getContext().getApplicationContext().registerReceiver(receiver,
                new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }
}
