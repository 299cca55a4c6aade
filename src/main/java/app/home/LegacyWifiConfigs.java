package app.home;

import android.net.wifi.WifiConfiguration;

/**
 * EAP configuration for devices before API 18, which have no WifiEnterpriseConfig: only the key
 * management and the quoted SSID can be set there; identity and password go through the system.
 */
public class LegacyWifiConfigs {

    public static WifiConfiguration buildEapConfig(String ssid, String identity, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = WifiNetwork.quote(ssid);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        return config;
    }
}
