/*
 * Looks for signs of ARP spoofing on the current Wi-Fi network by comparing the kernel ARP table
 * with the DHCP gateway. detectSpoofing drives the flow: it returns -1 when not on Wi-Fi, calls
 * loadWifiInfo to fill the gateway address, then calls readArpTable, which fills the shared map
 * field and records gatewayMac when a row's IP equals that gateway. Because gatewayMac is set only
 * as a side effect of reading the table, loadWifiInfo must run before readArpTable, and
 * readArpTable before the MAC comparisons. The result is 2 when two IPs share a MAC or another IP
 * carries the gateway's MAC, and 0 otherwise.
 */
package app.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ArpSpoofDetector {

    private ConnectivityManager connectivityManager;
    private String ipAddress;
    private WifiManager wifiManager;
    /**
     * Reused by every readArpTable call: it is cleared and refilled, so a map returned by an
     * earlier call changes on the next read.
     */
    private Map<String, String> map = new HashMap<>();
    private String bssid;
    private String ssid;
    /**
     * Stays empty unless loadWifiInfo sees a completed supplicant state; with an empty gateway no
     * ARP row matches, so gatewayMac stays empty and detectSpoofing returns 0.
     */
    private String gateway = "";
    /**
     * Filled only by readArpTable, from the row whose IP equals gateway; detectSpoofing runs its
     * MAC comparisons only when this is non-empty.
     */
    private String gatewayMac = "";

    // 检查是否存在 ARP 欺骗
    public int detectSpoofing(Context context) {
        // 首先判断当前网络的类型是不是无线网
        if (!WifiUtils.isWifiNetwork(context)) {
            return -1;
        }
        // The boolean result is not consulted; if Wi-Fi is off or disconnected, gateway keeps its
        // earlier value, which on a fresh instance is empty.
        loadWifiInfo(context);
        // 检查网关地址
        if (!EmptyChecker.isEmpty(gateway)) {
            WifiUtils.checkAddress(gateway);
        }
        // 读取ARP缓存
        Map<String, String> localIPMacInfo = readArpTable();
        Set<String> macAddressSet = new HashSet<>();
        // 网关ip对应的mac地址是否存在
        if (!EmptyChecker.isEmpty(gatewayMac)) {
            for (String lIpAdress : localIPMacInfo.keySet()) {
                String mac = localIPMacInfo.get(lIpAdress);
                // 排除掉 00:00:00:00:00:00
                if (!isValidMac(mac)) {
                    continue;
                }
                // 同一个 MAC 地址出现在多个 IP 上
                if (macAddressSet.contains(mac)) {
                    return 2;
                }
                macAddressSet.add(mac);

                // 非网关 IP 使用了网关的 MAC 地址
                if (gatewayMac.equalsIgnoreCase(mac) && !lIpAdress.equalsIgnoreCase(gateway)) {
                    return 2;
                }
            }
        }
        // Also reached when the gateway has no row in the ARP table, since then no comparison is
        // made.
        return 0;
    }

    /**
     * Rejects empty values and the six-group all-zero MAC.
     */
    private static boolean isValidMac(String mac) {
        return !EmptyChecker.isEmpty(mac) && !"00:00:00:00:00:00".equals(mac);
    }

    public final boolean isWifiConnected(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // Before API 23 the Wi-Fi NetworkInfo is fetched by type; from API 23 the code scans every
        // network and takes the first whose type is Wi-Fi.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } else {
            Network[] allNetworks = connectivityManager.getAllNetworks();
            if (allNetworks != null) {
                int length = allNetworks.length;
                for (int i = 0; i < length; i++) {
                    NetworkInfo candidate = connectivityManager.getNetworkInfo(allNetworks[i]);
                    if (candidate != null && candidate.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkInfo = candidate;
                        break;
                    }
                }
            }
        }
        // A Wi-Fi network must be found, connected and available; any missing piece yields false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }


    /**
     * Reads the int low byte first, the order WifiInfo and DhcpInfo use; for example 0x0101A8C0
     * gives 192 (0xC0), 168 (0xA8), 1, 1, i.e. 192.168.1.1.
     */
    private static String intToIp(int a) {
        return (a & 0xff) + "." + ((a >> 8) & 255) + "." + ((a >> 16) & 255) + "."
                + (a >> 24 & 255);
    }

    // 获取无线网络连接的相关信息
    public final boolean loadWifiInfo(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        //  检查当前的网络状态判定是否可以进行后续的判定操作
        if (!wifiManager.isWifiEnabled() || !isWifiConnected(context)) {
            return false;
        }

        if (wifiInfo != null && dhcpInfo != null) {
            // Fields are updated only once association has finished; otherwise the method still
            // returns true with the fields unchanged.
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                ssid = wifiInfo.getSSID();
                // 去掉 SSID 两侧的引号
                if (ssid.charAt(0) == '\"' && ssid.charAt(ssid.length() - 1) == '\"') {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                this.ipAddress = intToIp(wifiInfo.getIpAddress());
                this.bssid = wifiInfo.getBSSID();
                gateway = intToIp(dhcpInfo.gateway);
            }
        }
        return true;
    }

    // 获取对方ip和相应的Mac地址的对应关系的Map
    public final Map<String, String> readArpTable() {
        // Clears the shared map field first, so each call returns only the current table and the
        // returned object is the same instance every time.
        Map<String, String> ipAndMacMap = this.map;
        ipAndMacMap.clear();

        BufferedReader bufferedReader = null;
        try {
            // 如果文件不存在返回空
            File file = new File("/proc/net/arp");
            if (!file.exists()) {
                return ipAndMacMap;
            }
            bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                // Columns are padded with runs of spaces; a row needs at least six fields (IP,
                // hardware type, flags, MAC, mask, device), so index 0 is the peer IP and index 3
                // its MAC, and shorter lines are ignored.
                String[] info = line.split("[ ]+");
                if (info.length >= 6) {
                    // 分割之后，其中分割出来的结果中，序号为0的项就是对端的ip地址
                    String s = info[0];
                    // IP 地址是以IP开始的，就是首行的数据跳过
                    if (s.startsWith("IP")) {
                        continue;
                    }
                    // 序号为3的项是 mac 地址
                    String macAddress = info[3];
                    // 如果 mac 地址为 00:00:00:00 的话，跳过
                    if ("00:00:00:00".equalsIgnoreCase(info[3])) {
                        continue;
                    }

                    // 如果对端 IP 是网关
                    if (s.equals(gateway)) {
                        // 记录
                        gatewayMac = info[3];
                    }
                    // 如果mac 地址不是"00:00:00:00:00:00"添加到Map 中
                    if (!"00:00:00:00:00:00".equals(macAddress)) {
                        // A later row with the same IP overwrites an earlier one.
                        ipAndMacMap.put(info[0], info[3]);
                    }
                }

            }

        } catch (Exception e) {
            // 读取失败时返回已读取的内容
        } finally {
            try {
                // Any failure while closing is ignored, including the reader still being null when
                // the file was absent.
                bufferedReader.close();
            } catch (Exception e2) {
            }
        }
        // Same object as ipAndMacMap, so callers receive the shared field.
        return map;
    }

}
