/*
 * Flags DNS hijacking by looking up the Wi-Fi DHCP DNS servers in the blacklist from BlackDnsList.
 * checkDnsServers formats both DNS addresses and asks isBlackListed, which turns each address into
 * a number with ipToLong and searches the sorted list for the address and its /24, /16 and /8
 * network prefixes.
 */
package app.home;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DnsHijackCheck {
    /**
     * Checks current DNS servers and returns the result.
     *
     * @param context the application context
     * @return the result as a byte (0 for success, 2 for blacklisted, -1 without DHCP info)
     */
    public static byte checkDnsServers(Context context) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        List<String> dnsServers = new ArrayList<String>();

        if (dhcpInfo == null) {
            return -1; // no DHCP info
        }

        dnsServers.add(Formatter.formatIpAddress(dhcpInfo.dns1));
        dnsServers.add(Formatter.formatIpAddress(dhcpInfo.dns2));

        for (String address : dnsServers) {
            if (isBlackListed(context, address)) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * Class-level lock, so calls that reach the cached list in BlackDnsList through here run one
     * at a time.
     */
    public synchronized static boolean isBlackListed(Context context, String address) {

        Long[] masked = new Long[4];
        masked[0] = ipToLong(address);
        masked[1] = ipToLong(address) & 0xFFFFFF00L;
        masked[2] = ipToLong(address) & 0xFFFF0000L;
        masked[3] = ipToLong(address) & 0xFF000000L;

        List<Long> ipLongList = BlackDnsList.loadDefaultBlackList(context);

        if (ipLongList != null) {
            for (Long addr : masked) {
                // binarySearch expects ipLongList in ascending order; loadBlackList sorts it.
                if (java.util.Collections.binarySearch(ipLongList, addr) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static long ipToLong(String address) {
        if (address == null || address.isEmpty())
            throw new IllegalArgumentException("ip address cannot be null or empty");

        // split takes a regex, so the dot is quoted; a bare '.' would match every character.
        String[] oct = address.split(Pattern.quote("."));

        if (oct.length != 4)

            throw new IllegalArgumentException("invalid ip address");

        long ip = 0;

        for (int i = 3; i >= 0; i--) {

            long octet = (oct[3 - i].equals("*")) ? 0 : Long.parseLong(oct[3 - i]);

            if (octet > 255 || octet < 0)

                throw new IllegalArgumentException("invalid ip address");

            ip |= octet << (i * 8);

        }
        return ip;
    }
}
