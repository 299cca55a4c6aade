package app.home;

import android.content.Context;

public class WifiSsidUtils {

    /**
     * "MyNet" becomes MyNet; anything not wrapped in double quotes is returned as it is.
     */
    public static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The key used to look a network up: unquoted and trimmed, "" for null.
     */
    public static String normalizeSsid(String ssid) {
        String s = unquote(ssid);
        return s == null ? "" : s.trim();
    }

    public static boolean isWifiConnected(Context context) {
        return context != null && WifiUtils.isWifiNetwork(context);
    }
}
