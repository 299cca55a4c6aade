package com.kot.applock;

import common.AppLockCallback;

/**
 * Entry of the app-lock module: keeps the callback it runs with.
 */
public final class AppLock {
    private static AppLockCallback callback;

    private AppLock() {
    }

    public static void init(AppLockCallback lockCallback) {
        callback = lockCallback;
    }
}
