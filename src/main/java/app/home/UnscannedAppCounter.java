/*
 * Counts installed packages that are not system apps, are not this app, and were updated after the
 * recorded time of the last antivirus scan.
 */
package app.home;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * Counts the user apps installed or updated since the last antivirus scan.
 */
public final class UnscannedAppCounter {

    private UnscannedAppCounter() {
    }

    public static int count(Context context) {
        // 0 when no scan has been recorded, so every non-system app counts.
        long lastScan = PreferenceUtils.getLong(context, AvResultHelper.KEY_LAST_SCAN_TIME, 0L);
        int count = 0;
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // A package with no applicationInfo is treated as non-system.
            boolean system = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // For an app that has never been updated, lastUpdateTime equals its install time, so
            // fresh installs count too.
            if (!system && !context.getPackageName().equals(info.packageName) && info.lastUpdateTime > lastScan) {
                count++;
            }
        }
        return count;
    }
}
