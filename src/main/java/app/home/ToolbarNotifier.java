/*
 * Posts or refreshes one ongoing, low-importance notification under a fixed id. Its tap intent
 * carries the action passed to update. update is synchronized and rebuilds the channel, intent and
 * notification on every call, so repeated calls replace the same notification rather than adding
 * new ones. The two access checks report whether this app's notification listener or accessibility
 * service is enabled.
 */
package app.home;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.main.MainActivity;

/**
 * The persistent toolbar notification: tapping it opens the main screen as a notification entry
 * (extra_from_activity_stack_navigator = 100, extra_action_type = the last action, -1 for none).
 */
public final class ToolbarNotifier {
    /**
     * Serves both as the notification id and as the PendingIntent request code, so each update
     * replaces the single notification and its intent.
     */
    static final int NOTIFICATION_ID = 0x7001;
    private static final String CHANNEL_ID = "toolbar";

    private ToolbarNotifier() {
    }

    public static void show(Context context) {
        update(context, -1);
    }

    public static synchronized void update(Context context, int action) {
        // Uses the application context so neither the service lookup nor the pending intent holds
        // an activity, and falls back to the given context when it is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating one with an id that already exists does
            // not duplicate it, so this can run on every update.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    app.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(app, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_from_activity_stack_navigator", 100);
        intent.putExtra("extra_action_type", action);
        // FLAG_UPDATE_CURRENT puts the new extras into the existing pending intent, so a tap
        // delivers the latest action. FLAG_IMMUTABLE is required for pending intents from Android
        // 12.
        PendingIntent content = PendingIntent.getActivity(app, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(app.getString(R.string.app_name))
                .setContentIntent(content)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        try {
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // Notifications not allowed: the toolbar stays off.
        }
    }

    public static boolean hasNotificationAccess(Context context) {
        // True when this package is among the enabled notification listeners, that is, when the
        // user has granted notification access.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean hasAccessibilityAccess(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is a colon-separated list of "package/service" names, so "package/" matches
        // any service of this app. A null or empty value means no service is enabled.
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
    }
}
