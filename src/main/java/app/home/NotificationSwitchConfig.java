package app.home;

import android.content.Context;

/**
 * The user's choice for the persistent toolbar notification; on until switched off, as the main
 * screen shows the toolbar by default.
 */
public class NotificationSwitchConfig {

    private static final String KEY = "key_notification_bar_open";

    public static boolean isEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, KEY, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, KEY, enabled);
    }
}
