/*
 * Stores the user's weather notification switch as a boolean preference.
 */
package app.home;

import android.content.Context;

/**
 * The weather notification switch (pref "key_weather_notification_enabled").
 */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    /**
     * Overwrites the stored value; nothing is shown or cancelled here.
     */
    public static void setEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, "key_weather_notification_enabled", enabled);
    }
}
