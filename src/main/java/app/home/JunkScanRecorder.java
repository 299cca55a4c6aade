/*
 * Records when a junk scan starts and how many scans have started, in two preferences.
 */
package app.home;

import android.content.Context;

/**
 * Notes each junk scan start.
 */
public class JunkScanRecorder {

    public static void onScanStarted(Context context) {
        PreferenceUtils.putLong(context, "sp_key_last_junk_scan_time", System.currentTimeMillis());
        // The count reads as 0 when unset, so the first scan stores 1.
        PreferenceUtils.putInt(context, "sp_key_junk_scan_count", PreferenceUtils.getInt(context, "sp_key_junk_scan_count", 0) + 1);
    }
}
