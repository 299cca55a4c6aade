package app.home;

import android.content.Context;

import com.dranetix.av.lib.helper.AvContextProvider;
import com.dranetix.av.lib.helper.ScanStateHelper;

/**
 * Antivirus state from the last recorded scan: 0 never scanned, 1 clean, 2 clean but real-time
 * protection is off, 3 threats found, 6 clean but the last scan is more than STALE_DAYS old.
 * (Callers turn 1, 2 into 4 when apps were installed since.)
 */
public final class AvScanStatus {

    static final int STALE_DAYS = 7;

    private AvScanStatus() {
    }

    public static int getStatus(Context context) {
        long lastScan = PreferenceUtils.getLong(context, AvResultHelper.KEY_LAST_SCAN_TIME, 0L);
        if (lastScan == 0L) {
            return 0;
        }
        if (PreferenceUtils.getInt(context, AvResultHelper.KEY_THREAT_COUNT, 0) > 0) {
            return 3;
        }
        if (System.currentTimeMillis() - lastScan > STALE_DAYS * 86400000L) {
            return 6;
        }
        return ScanStateHelper.hasExtraRisk(context) ? 2 : 1;
    }

    public static long getLastScanTime() {
        Context context = AvContextProvider.getContext();
        return context == null ? 0L : PreferenceUtils.getLong(context, AvResultHelper.KEY_LAST_SCAN_TIME, 0L);
    }

    public static int getThreatCount() {
        Context context = AvContextProvider.getContext();
        return context == null ? 0 : PreferenceUtils.getInt(context, AvResultHelper.KEY_THREAT_COUNT, 0);
    }
}
