/*
 * Gathers device helpers: dp to pixel conversion, vendor checks made by matching Build strings,
 * and two checks that fall back to a value the caller passes in.
 */
package app.home;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Returns true when any given name is a substring of the lower-cased manufacturer or brand; a
     * null Build field counts as an empty string, which matches no non-empty name.
     */
    private static boolean brand(String... names) {
        String manufacturer = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.US);
        String brand = (Build.BRAND == null ? "" : Build.BRAND).toLowerCase(Locale.US);
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFlyme() {
        // Also matches when the build display string contains the name, so a device whose
        // manufacturer and brand do not match is still caught.
        return brand("meizu") || (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme"));
    }

    public static boolean isColorOs() {
        return brand("oppo", "realme", "oneplus");
    }

    public static boolean isMiui() {
        return brand("xiaomi", "redmi");
    }

    public static boolean isEmui() {
        return brand("huawei", "honor");
    }

    /** Whether the app may post notifications; def when there is no context yet. */
    public static boolean isNotificationOn(boolean def) {
        // The shared context may still be null early in startup, and in that case the caller's
        // default is returned.
        Context context = AppInfoUtils.getContext();
        if (context == null) {
            return def;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Wi-Fi scans need the location permission from Android 6; below that nothing to check. */
    public static boolean shouldCheckLocation(boolean def) {
        // Below API 23 this is always false, whatever the default is.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && def;
    }
}
