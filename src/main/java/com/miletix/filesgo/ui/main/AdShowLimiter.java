package com.miletix.filesgo.ui.main;

import android.content.Context;
import android.text.format.DateUtils;

import app.home.PreferenceUtils;
import app.home.PropConfig;

/**
 * Daily cap for an ad place: the count shown today (pref dayKey) against the cap read from the prop
 * file (key maxKey, default 3); a count from an earlier day (last show pref) does not count.
 */
public final class AdShowLimiter {
    private AdShowLimiter() {
    }

    public static boolean isDailyLimitReached(Context context, String prop, String maxKey, String dayKey, String lastShowKey) {
        int max = PropConfig.getInt(context, prop, maxKey, 3);
        if (!DateUtils.isToday(getLastShowTime(context, lastShowKey))) {
            return false;
        }
        return PreferenceUtils.getInt(context, dayKey, 0) >= max;
    }

    public static long getLastShowTime(Context context, String key) {
        return PreferenceUtils.getLong(context, key, 0L);
    }
}
