package app.home;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the notification-bar feature can be offered: only while the app may post notifications.
 */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
