/*
 * Keeps Wi-Fi enabled and connected flags in volatile statics that refresh sets. The getters
 * return the values from the last refresh, or false before any refresh has run.
 */
package app.home;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi state taken once per check run by refresh.
 */
public class WifiState {

    private static volatile boolean enabled;
    private static volatile boolean connected;

    public static void refresh(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        enabled = wifiManager != null && wifiManager.isWifiEnabled();
        // connected stays false whenever Wi-Fi is off, whatever the network check would say.
        connected = enabled && WifiUtils.isWifiNetwork(context);
    }

    /**
     * The context is not used; this returns the value cached by refresh.
     */
    public static boolean isWifiEnabled(Context context) {
        return enabled;
    }

    public static boolean isWifiConnected() {
        return connected;
    }
}
