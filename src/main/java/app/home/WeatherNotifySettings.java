package app.home;

import android.content.Context;

/**
 * The user's choice for weather notifications (off until switched on).
 */
public class WeatherNotifySettings {

    public static boolean isEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, "key_weather_notify_open", false);
    }
}
