package com.taldario.locker.sdk;

import android.app.PendingIntent;
import android.content.Context;

import core.AppContext;

/**
 * Keeps the launch intent of the lock screen that is up; its closing starts the cooldown.
 */
public class LockerUtils {

    private static PendingIntent launchIntent;

    public static void onWidowLaunched(Context context, PendingIntent pi) {
        launchIntent = pi;
    }

    public static void onWidowClosed(Context context) {
        launchIntent = null;
        AppContext.setLastActionTime(System.currentTimeMillis());
    }
}
