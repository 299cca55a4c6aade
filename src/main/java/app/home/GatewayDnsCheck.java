package app.home;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.InetAddress;

/**
 * Checks the DNS servers the gateway hands out with the DHCP lease.
 */
public class GatewayDnsCheck {

    /**
     * -1 when there is no lease, gateway or DNS server; 2 when a DNS server is no usable unicast
     * address (multicast or broadcast), which sends every lookup to whoever answers;
     * 0 otherwise.
     */
    public static int check(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0 || (dhcpInfo.dns1 == 0 && dhcpInfo.dns2 == 0)) {
            return -1;
        }
        int[] servers = {dhcpInfo.dns1, dhcpInfo.dns2};
        for (int server : servers) {
            if (server == 0) {
                continue;
            }
            try {
                InetAddress address = InetAddress.getByName(Formatter.formatIpAddress(server));
                if (address.isMulticastAddress() || server == -1) {
                    return 2;
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return 0;
    }
}
