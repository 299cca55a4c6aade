/*
 * Stores the scan time, threat count and a running scan total in preferences. A null context
 * records nothing.
 */
package app.home;

import android.content.Context;

/**
 * Records the outcome of each finished antivirus scan, which AvScanStatus reads back.
 */
public final class AvResultHelper {

    static final String KEY_LAST_SCAN_TIME = "av_last_scan_time";
    static final String KEY_THREAT_COUNT = "av_last_threat_count";
    static final String KEY_SCAN_COUNT = "av_scan_count";

    private AvResultHelper() {
    }

    public static void recordScanResult(Context context, int threatCount) {
        if (context == null) {
            return;
        }
        PreferenceUtils.putLong(context, KEY_LAST_SCAN_TIME, System.currentTimeMillis());
        PreferenceUtils.putInt(context, KEY_THREAT_COUNT, threatCount);
        // This read-then-write increments the count, so the first recorded scan stores 1.
        PreferenceUtils.putInt(context, KEY_SCAN_COUNT, PreferenceUtils.getInt(context, KEY_SCAN_COUNT, 0) + 1);
    }
}
