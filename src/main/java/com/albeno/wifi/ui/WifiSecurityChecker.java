/*
 * Stores and reads a safety level for each network in preferences, keyed by a fixed prefix plus
 * the normalised SSID. WifiScanActivity writes 0 or 1 after a scan, and readers get a SecurityInfo
 * or null.
 */
package com.albeno.wifi.ui;

import android.content.Context;

import app.home.EmptyChecker;
import app.home.PreferenceUtils;
import app.home.SecurityInfo;
import app.home.WifiSsidUtils;

/**
 * Safety level of a network from its last completed scan in WifiScanActivity.
 */
public class WifiSecurityChecker {

    private static final String KEY_PREFIX = "wifi_security_level_";

    /**
     * Null when the network has never been checked.
     */
    public static SecurityInfo getSecurityInfo(Context context, String ssid) {
        String key = WifiSsidUtils.normalizeSsid(ssid);
        if (context == null || EmptyChecker.isEmpty(key)) {
            return null;
        }
        // -1 is the default for a missing key, so any stored level, including 0, counts as
        // checked.
        int level = PreferenceUtils.getInt(context.getApplicationContext(), KEY_PREFIX + key, -1);
        return level < 0 ? null : new SecurityInfo(level);
    }

    static void saveLevel(Context context, String ssid, int level) {
        String key = WifiSsidUtils.normalizeSsid(ssid);
        // An SSID that normalises to empty is not stored, which matches the null that
        // getSecurityInfo returns for it.
        if (!EmptyChecker.isEmpty(key)) {
            PreferenceUtils.putInt(context.getApplicationContext(), KEY_PREFIX + key, level);
        }
    }
}
