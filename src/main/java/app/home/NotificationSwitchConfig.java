package app.home;

import android.content.Context;

/**
 * The user's choice for the resident notification bar (off until switched on).
 */
public class NotificationSwitchConfig {

    private static final String KEY = "key_notification_bar_open";

    public static boolean isEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, KEY, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, KEY, enabled);
    }
}
