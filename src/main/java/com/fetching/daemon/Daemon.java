package com.fetching.daemon;

import android.app.Application;

/**
 * The maker's keep-alive daemon. It starts no extra process here; it only records that the UI
 * process asked for it.
 */
public final class Daemon {
    private static Application application;

    private Daemon() {
    }

    public static void init(Application app) {
        application = app;
    }
}
