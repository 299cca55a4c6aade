package app.home;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * State of the notification cleaner: its accesses and switches. There is no paid tier in this
 * build, so isPremium is always false.
 */
public class PremiumUtil {

    public static final String KEY_FIRST_ENTER_NC = "first_enter_nc_func";
    public static final String KEY_NC_BLOCKED = "nc_blocked";
    public static final String KEY_NC_LOCKED = "nc_locked";
    public static final String KEY_UNINSTALL_CARD_DISABLED = "uninstall_card_disabled";
    public static final String KEY_UNINSTALL_CARD_SHOWN = "uninstall_card_shown";

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static boolean isPremium(Context context) {
        return false;
    }

    /** The app's notification listener is enabled. */
    public static boolean checkNotifyAccess(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** An accessibility service of the app is enabled. */
    public static boolean checkAccessibilityAccess(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
    }

    public static boolean isBlocked(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_NC_BLOCKED, false);
    }

    public static boolean isLocked(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_NC_LOCKED, false);
    }

    /** The intro is offered while the notification access is missing. */
    public static boolean canShowNotificationIntro(Context context) {
        return !checkNotifyAccess(context);
    }

    public static boolean isUninstallCardDisabled(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_UNINSTALL_CARD_DISABLED, false);
    }

    public static boolean isUninstallCardShown(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_UNINSTALL_CARD_SHOWN, false);
    }

    public static void openNotificationPage(Activity activity) {
        openNotificationCleaner(activity);
    }

    /**
     * Opens the notification cleaner: the listener-access settings while access is missing. The
     * feature counts as visited and its entries are told to refresh.
     */
    public static void openNotificationCleaner(Activity activity) {
        if (activity == null) {
            return;
        }
        PreferenceUtils.putBoolean(activity, KEY_FIRST_ENTER_NC, true);
        if (!checkNotifyAccess(activity)) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            } catch (ActivityNotFoundException ignored) {
            }
        }
        EventBus.getDefault().post(new NotificationGoneEvent());
    }
}
