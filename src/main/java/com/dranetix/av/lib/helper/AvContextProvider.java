package com.dranetix.av.lib.helper;

import android.content.Context;

/**
 * Holds the application context for the antivirus parts that are called without one. App sets it
 * at start.
 */
public final class AvContextProvider {

    private static volatile Context context;

    private AvContextProvider() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
