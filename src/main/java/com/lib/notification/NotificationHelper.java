package com.lib.notification;

import common.NotificationCallback;

/**
 * Entry of the notification-cleaner library: keeps the callback it posts with.
 */
public final class NotificationHelper {
    private static NotificationCallback callback;

    private NotificationHelper() {
    }

    public static void init(NotificationCallback notificationCallback) {
        callback = notificationCallback;
    }
}
