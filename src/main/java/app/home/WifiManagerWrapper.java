/*
 * Wraps the system WifiManager taken from the application context. Every method first checks that
 * the service was obtained and otherwise returns a neutral value (false, -1 or null) or does
 * nothing, so callers need no null checks.
 */
package app.home;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WifiManager的一层封装
 */
public class WifiManagerWrapper {

    private WifiManager wifiManager;

    public WifiManagerWrapper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean setEnabled(boolean enable) {
        if (wifiManager != null) {
            return wifiManager.setWifiEnabled(enable);
        }
        return false;
    }

    public void startScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    public int addNetwork(WifiConfiguration configuration) {
        if (wifiManager != null) {
            return wifiManager.addNetwork(configuration);
        }
        // -1 matches the value WifiManager.addNetwork itself returns on failure, so callers check
        // a single sentinel.
        return -1;
    }

    public void connectToNetwork(int netId) {
        if (wifiManager != null) {
            // Disconnecting first, then enabling netId with disableOthers true, then reconnecting
            // makes the device drop its current link and join the chosen network.
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        }
    }

    public boolean isEnabled() {
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    public WifiInfo getConnectionInfo() {
        if (wifiManager != null) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }
}
