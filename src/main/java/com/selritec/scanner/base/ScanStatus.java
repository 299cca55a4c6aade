package com.selritec.scanner.base;

import android.content.Context;

import app.home.PreferenceUtils;

/**
 * When each feature (by number) was last done.
 */
public class ScanStatus {

    public static void markCleaned(Context context, int feature) {
        PreferenceUtils.putLong(context, "sp_key_feature_done_time_" + feature, System.currentTimeMillis());
    }
}
