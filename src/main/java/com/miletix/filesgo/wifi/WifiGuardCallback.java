package com.miletix.filesgo.wifi;

import android.content.Context;

import app.home.PreferenceUtils;

import com.albeno.wifi.WifiGuard;
import com.albeno.wifi.ui.WifiScanActivity;

/**
 * Runs the Wi-Fi safety scan when a network is joined and real-time protection
 * (SP_WIFI_RTP_OPEN_STATUS, the Wi-Fi settings switch) is on.
 */
public class WifiGuardCallback implements WifiGuard.Callback {

    private final Context context;

    public WifiGuardCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onWifiConnected(String ssid) {
        if (PreferenceUtils.getBoolean(context, "SP_WIFI_RTP_OPEN_STATUS", false)) {
            WifiScanActivity.start(context, "WifiGuard");
        }
    }
}
