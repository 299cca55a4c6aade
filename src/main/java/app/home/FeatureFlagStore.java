/*
 * Writes markers to preferences through PreferenceUtils: one kind of marker is a true flag, the
 * other is the time a feature was last used.
 */
package app.home;

import android.content.Context;

/**
 * Remembers which features the user has reached.
 */
public class FeatureFlagStore {

    public static void setFlag(Context context, String key) {
        PreferenceUtils.putBoolean(context, key, true);
    }

    public static void markFeatureUsed(Context context, String key) {
        // Stores the current time in milliseconds rather than a boolean, so this key must be read
        // back as a long.
        PreferenceUtils.putLong(context, key, System.currentTimeMillis());
    }
}
