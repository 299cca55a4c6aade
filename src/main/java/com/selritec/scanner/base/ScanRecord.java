package com.selritec.scanner.base;

import android.content.Context;

import app.home.PreferenceUtils;

/**
 * Whether a full antivirus scan has run, so its threat counts mean something.
 */
public class ScanRecord {

    public static boolean hasScanned(Context context) {
        return PreferenceUtils.getBoolean(context, "sp_key_full_scan_is_used", false);
    }
}
