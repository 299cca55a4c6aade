/*
 * Reads total and available RAM from the activity manager and formats byte counts for display.
 */
package app.home;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    /**
     * Builds a fresh snapshot on each call; if the app context or the service is missing, the
     * fields keep their default 0, so both getters then return 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        Context context = AppInfoUtils.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(info);
            }
        }
        return info;
    }

    /** Total RAM in bytes. */
    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    /** Available RAM in bytes. */
    public static long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    public static String formatSize(long bytes) {
        return SizeFormatter.formatSize(bytes);
    }
}
