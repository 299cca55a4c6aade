package com.talleren.lib.permission;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logs the library's error events (a rule without a screen, a failed reopen ...) when enabled.
 */
public class LogUtils {

    private static final String TAG = "permission";
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void report(String event, String... args) {
        if (enabled) {
            Log.w(TAG, args.length == 0 ? event : event + ": " + TextUtils.join(", ", args));
        }
    }
}
