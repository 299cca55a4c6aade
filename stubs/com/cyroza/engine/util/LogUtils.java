// Stand-in for the AVL antivirus engine SDK's logging helper (com.cyroza.engine.util.LogUtils).
package com.cyroza.engine.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
