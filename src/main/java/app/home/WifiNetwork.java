/*
 * Models one Wi-Fi network built from a ScanResult: SSID, BSSID, a numeric security code, a WPA
 * variant for PSK networks, the WPS flag and the raw signal level. scanNetworks reads the latest
 * scan results, skips hidden and ad hoc entries, merges results into existing entries via
 * updateIfSame or creates new ones, sorts with compareTo and then drops entries with an unknown
 * level and later entries with a repeated SSID. isSaved looks the SSID up among configured
 * networks and caches the matching network id.
 */
package app.home;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WifiNetwork implements Comparable {

    /**
     * Filled only for PSK networks (security 2), from the WPA tokens in the capabilities string.
     */
    public enum SecurityType {
        UNKNOWN, WPA,
        WPA2,
        WPA_WPA2}

    String bssid;
    /**
     * Security code from parseSecurity: 0 open, 1 WEP, 2 PSK, 3 EAP.
     */
    int security;
    boolean wps = false;
    SecurityType securityType = SecurityType.UNKNOWN;
    String ssid;
    int networkId;
    /**
     * Raw level from the scan result. Integer.MAX_VALUE is treated as an unknown signal by
     * getSignalLevel and compareTo.
     */
    private int level;
    private Context context;
    private WifiInfo wifiInfo;
    ScanResult scanResult;

    WifiNetwork(Context context, ScanResult result) {
        this.context = context;
        update(result);
    }

    private void update(ScanResult result) {
        ssid = result.SSID;
        bssid = result.BSSID;
        security = parseSecurity(result);
        // The WPS flag is set only for non-EAP networks whose capabilities mention WPS.
        wps = security != 3 && result.capabilities.contains("WPS");
        if (security == 2) {
            securityType = parseSecurityType(result);
        }
        // Reset to -1 on every update, and isSaved fills it in when it finds a matching
        // configuration.
        networkId = -1;
        level = result.level;
        scanResult = result;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSecurity() {
        return security;
    }

    public int getNetworkId() {
        return networkId;
    }

    public boolean isSaved() {
        try {
            WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            // Configured networks keep their SSID in double quotes, so the scanned SSID is quoted
            // before comparing.
            String quoteSsid = quote(ssid);
            if (configs != null) {
                // 已配置的保存连接
                for (WifiConfiguration config : configs) {
                    if (quoteSsid.equals(config.SSID)) {
                        networkId = config.networkId;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        // If the lookup throws or finds nothing, the answer falls back to whether a network id was
        // cached earlier.
        return networkId != -1;
    }

    private static int parseSecurity(ScanResult result) {
        // Checks run in the order WEP, PSK, EAP and the first match wins, so
        // "[WPA2-PSK-CCMP][ESS]" gives 2 and "[ESS]" gives 0.
        if (result.capabilities.contains("WEP")) {
            return 1;
        }
        if (result.capabilities.contains("PSK")) {
            return 2;
        }
        if (result.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    public boolean isSecured() {
        return security != 0;
    }

    public int getSignalLevel() {
        // Known levels map to buckets 0 to 3, and an unknown level gives -1, which scanNetworks
        // removes.
        if (level == Integer.MAX_VALUE) {
            return -1;
        } else {
            // Get a signal ranging from 0 to 3 based on signal strength
            return WifiManager.calculateSignalLevel(level, 4);
        }
    }

    public String getSecurityName() {
        switch (security) {
            case 1:
                return "WEP";
            case 2:
                return "PSK";
            case 3:
                return "EAP";
        }
        // Open networks and any other code give an empty name.
        return "";
    }

    /**
     * Updates this network upon a new scan result.
     *
     * @return true iff scanResult is for the same network described by this object.
     */
    boolean updateIfSame(ScanResult result) {
        // A result is the same network only if both the SSID and the security code match. Only a
        // stronger level replaces the stored one.
        if (ssid.equals(result.SSID) && security == parseSecurity(result)) {
            if (WifiManager.compareSignalLevel(result.level, level) > 0) {
                getSignalLevel();
                level = result.level;
                getSignalLevel();
            }
            if (security == 2) {
                securityType = parseSecurityType(result);
            }
            return true;
        }
        return false;
    }

    private static SecurityType parseSecurityType(ScanResult result) {
        // "WPA2-PSK" does not contain "WPA-PSK", so the two checks are independent. For example,
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives WPA_WPA2.
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return SecurityType.WPA_WPA2;
        } else if (wpa2) {
            return SecurityType.WPA2;
        } else if (wpa) {
            return SecurityType.WPA;
        }
        return SecurityType.UNKNOWN;
    }

    /**
     * Order: non-WifiNetwork objects go last, then an entry with connection info comes first, then
     * a known level comes before an unknown one, then the stronger signal comes first, and ties
     * are broken by SSID ignoring case.
     */
    @Override public int compareTo(Object o) {
        if (!(o instanceof WifiNetwork)) {
            return 1;
        }
        WifiNetwork that = (WifiNetwork) o;
        if (wifiInfo != null && that.wifiInfo == null) {
            return -1;
        }
        if (wifiInfo == null && that.wifiInfo != null) {
            return 1;
        }
        if (this.level != Integer.MAX_VALUE && that.level == Integer.MAX_VALUE) {
            return -1;
        }
        if (this.level == Integer.MAX_VALUE && that.level != Integer.MAX_VALUE) {
            return 1;
        }
        // The arguments are swapped (that, this), so a stronger this yields a negative value and
        // sorts earlier.
        int result = WifiManager.compareSignalLevel(that.level, this.level);
        if (result != 0) {
            return result;
        }
        return this.ssid.compareToIgnoreCase(that.ssid);
    }

    public static String quote(String s) {
        // For example, Home becomes "Home" wrapped in double quotes, the form configured networks
        // use.
        return "\"" + s + "\"";
    }

    // 以下是辅助方法，

    public static List<WifiNetwork> scanNetworks(Context context) {
        List<WifiNetwork> wifiList = new ArrayList<WifiNetwork>();
        WifiManager wifiManager = null;
        try {
            // If the service cannot be obtained, an empty list is returned.
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
        }
        if (wifiManager == null) {
            return wifiList;
        }

        Map<String, List<WifiNetwork>> scannedNetworks = new HashMap<String, List<WifiNetwork>>();
        List<ScanResult> results = wifiManager.getScanResults();
        // Look for an existing network with the same name, or create a new one if needed.
        if (results != null) {
            for (ScanResult result : results) {
                // Results with no SSID and ad hoc networks marked [IBSS] are skipped.
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
                    continue;
                }
                boolean found = false;
                // If the map holds a list for this SSID, the result is merged into the first
                // matching entry; otherwise a new WifiNetwork is appended.
                List<WifiNetwork> networks = scannedNetworks.get(result.SSID);
                if (networks != null) {
                    for (WifiNetwork network : networks) {
                        if (network.updateIfSame(result)) {
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    wifiList.add(new WifiNetwork(context, result));
                }
            }
        }

        // Sorting comes before the de-duplication pass, so for each SSID the entry kept is the
        // highest-ranked one.
        Collections.sort(wifiList);

        Iterator<WifiNetwork> iterator = wifiList.iterator();
        Map<String, Boolean> mapWifiName = new HashMap<String, Boolean>();
        // 去重
        while (iterator.hasNext()) {
            WifiNetwork wifier = (WifiNetwork) iterator.next();
            // Unknown signal levels are removed, and any later entry whose SSID was already kept
            // is removed as well.
            if (wifier.getSignalLevel() < 0) {
                iterator.remove();
            } else if (mapWifiName.get(wifier.getSsid()) != null) {
                iterator.remove();
            } else {
                mapWifiName.put(wifier.getSsid(), true);
            }
        }

        return wifiList;
    }
}
