/*
 * Stores the last boost time in preferences and checks it against a time window.
 */
package com.miletix.filesgo.ui.ui;

import android.content.Context;

import app.home.PreferenceUtils;

/**
 * Remembers when the memory was last boosted.
 */
public class BoostHelper {

    private static final String KEY_LAST_BOOST_TIME = "key_last_boost_time";

    public static void markBoosted(Context context) {
        PreferenceUtils.putLong(context, KEY_LAST_BOOST_TIME, System.currentTimeMillis());
    }

    static boolean isRecentlyBoosted(Context context, long interval) {
        long last = PreferenceUtils.getLong(context, KEY_LAST_BOOST_TIME, 0L);
        long now = System.currentTimeMillis();
        // Never boosted (0) and a clock set back to before the last boost both count as not
        // recent; a boost 90 s ago with a 120 000 ms interval is recent.
        return last > 0 && now >= last && now - last < interval;
    }
}
