/*
 * Records that a feature finished: ScanStatus stores the current time under the feature number,
 * then an analytics event names that number.
 */
package com.selritec.scanner.base;

import android.content.Context;

import app.home.Analytics;

/**
 * Result pages report a finished feature here.
 */
public class ScanResultHelper {

    public static void reportResult(Context context, int feature) {
        ScanStatus.markCleaned(context, feature);
        Analytics.logEvent("feature_result", "done", String.valueOf(feature));
    }
}
