package com.taldario.locker.sdk;

/**
 * Lock screen settings: no cooldown, the local feed, no launch reports.
 */
public class LockerConfig {

    /** ms after the lock screen was closed during which it is not shown again; 0 = none */
    public static long getLockCooldown() {
        return 0L;
    }

    public static ContentType getContentType() {
        return ContentType.FEED_TYPE;
    }

    public static boolean isReportEnabled() {
        return false;
    }
}
