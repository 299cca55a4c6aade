package com.selritec.scanner.base;

import android.content.Context;

import app.home.AppContext;

/**
 * Makes the application context reachable by the scan code that runs without one.
 */
public class RubbishScanHelper {

    public static void init(Context context) {
        if (AppContext.get() == null) {
            AppContext.init(context.getApplicationContext());
        }
    }
}
