package app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sets up the Wi-Fi the tests run against: scan results, a connection, a DHCP lease, a DNS
 * blacklist file.
 */
public final class WifiTestSupport {

    private WifiTestSupport() {
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoUtils.init(app, 1, "1", false, "test", 0, 0);
        NetworkChecks.initialize(app);
        return app;
    }

    public static WifiManager wifi(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** An open "Cafe" and a WPA2 "Home" network. */
    public static void scanResults(Context context) {
        ScanResult cafe = ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:01", "[ESS]", -60, 2412);
        ScanResult home = ShadowScanResult.newInstance("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437);
        shadowOf(wifi(context)).setScanResults(Arrays.asList(cafe, home));
    }

    /** Connected to ssid with a lease whose gateway is 127.0.0.1 and the given DNS server. */
    public static void connect(Context context, String ssid, String dns1) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi(context)).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = toInt("127.0.0.1");
        dhcp.dns1 = toInt(dns1);
        shadowOf(wifi(context)).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** a.b.c.d as DhcpInfo and the blacklist hold it: first octet in the low byte */
    public static int toInt(String ip) throws Exception {
        byte[] b = InetAddress.getByName(ip).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /**
     * Writes the cloud copy of w_bd.prop in the form BlackDnsList reads: the comma list of
     * addresses, XORed with the key the code holds, in Base64.
     */
    public static void writeBlacklist(Context context, String... ips) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String ip : ips) {
            list.append(list.length() == 0 ? "" : ",").append(toInt(ip));
        }
        byte[] key = "XOR_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
        byte[] data = list.toString().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        File file = PropConfig.getCloudFile(context, "w_bd.prop");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(java.util.Base64.getEncoder().encode(data));
        }
    }
}
