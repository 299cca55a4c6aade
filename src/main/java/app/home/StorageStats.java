package app.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * Internal storage use and days since install, for the "my" and tools pages.
 */
public final class StorageStats {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static long usedBytes = -1;
    private static long totalBytes = -1;

    private StorageStats() {
    }

    /** Reads the storage figures again. */
    public static synchronized void refresh(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            totalBytes = stat.getTotalBytes();
            usedBytes = totalBytes - stat.getAvailableBytes();
        } catch (RuntimeException e) {
            totalBytes = 0;
            usedBytes = 0;
        }
    }

    /**
     * {used, "/" + total}, each formatted, so the two can be shown joined.
     */
    public static synchronized String[] getStorageInfo(Context context) {
        if (totalBytes < 0) {
            refresh(context);
        }
        return new String[]{Formatter.formatShortFileSize(context, usedBytes),
                "/" + Formatter.formatShortFileSize(context, totalBytes)};
    }

    /** Days since first install, counting the install day as day 1. */
    public static int getInstallDays(Context context) {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        long elapsed = System.currentTimeMillis() - installed;
        return elapsed <= 0 ? 1 : (int) (elapsed / DAY_MS) + 1;
    }
}
