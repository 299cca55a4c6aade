package app.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.InetAddress;

/**
 * Wi-Fi address helpers for the safety checks.
 */
public class WifiUtils {

    /**
     * The gateway from the DHCP lease, or null when there is none.
     */
    public static String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    /**
     * The device's own Wi-Fi address, or null when it has none.
     */
    public static String getWifiAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        return Formatter.formatIpAddress(info.getIpAddress());
    }

    /**
     * Checks an address handed out on the Wi-Fi: -1 when there is none or it is not an IPv4
     * literal, 0 for a private (site-local or link-local) address, 2 for any other address, which a
     * local network should not hand out.
     */
    public static int checkAddress(String ip) {
        if (EmptyChecker.isEmpty(ip) || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return -1;
        }
        try {
            // an IPv4 literal is parsed without any lookup
            InetAddress address = InetAddress.getByName(ip);
            if (address.isSiteLocalAddress() || address.isLinkLocalAddress() || address.isLoopbackAddress()) {
                return 0;
            }
            return 2;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * Strips the double quotes Android puts around an SSID.
     */
    public static String formatSsid(String ssid) {
        return WifiSsidUtils.unquote(ssid);
    }
}
