package com.miletix.filesgo.ui.ui;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device memory use.
 */
public class MemoryUtils {

    /**
     * The used share of the device memory, 0..1, rounded so that the percent keeps the given
     * number of decimals (1: 0.7534 becomes 0.753, shown as 75.3%).
     */
    public static float getUsedMemoryPercent(Context context, int decimals) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0f;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0f;
        }
        double used = (double) (info.totalMem - info.availMem) / info.totalMem;
        double scale = Math.pow(10, Math.max(0, decimals) + 2);
        return (float) (Math.round(used * scale) / scale);
    }
}
