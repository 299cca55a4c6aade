/*
 * Posts one notification about running apps when at least one app can be stopped. The notification
 * uses a fixed tag and the id NotificationHelper derives from it, so every post replaces the
 * previous one. Its tap intent carries the same tag under key_notification, which lets the boost
 * screen cancel exactly this notification.
 */
package app.home;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;

import java.util.List;

/**
 * Tells the user how many apps are running and how many could be stopped; the notification opens
 * the boost screen, which clears it again through key_notification.
 */
public class ProcessNotifier {

    public static final String NOTIFICATION_TAG = "boost_processes";
    private static final String CHANNEL_ID = "boost";

    public static void notifyProcesses(Context context, List<String> all, List<String> clearable) {
        // An empty or null clearable list means nothing could be stopped, so no notification is
        // posted.
        if (context == null || clearable == null || clearable.isEmpty()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // From Android O a notification needs a channel; creating a channel with an id that
        // already exists does not add a second one, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.junk_memory), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, NotificationBoostActivity.class);
        intent.putExtra("key_notification", NOTIFICATION_TAG);
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so with FLAG_UPDATE_CURRENT a later
        // post reuses one PendingIntent and refreshes its extras instead of adding another.
        PendingIntent pi = PendingIntent.getActivity(context, NotificationHelper.notificationId(NOTIFICATION_TAG), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Without a full list the clearable count stands in for the total. For example, all
        // holding 10 apps and clearable 4 picks the plural form for 10 and formats it with 10 and
        // 4. With all null and clearable 3, it formats with 3 and 3.
        int total = all == null ? clearable.size() : all.size();
        String text = context.getResources().getQuantityString(R.plurals.boost_apps_running,
                total, total, clearable.size());
        // The channel constructor exists only from O; older versions use the plain builder.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.junk_memory))
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true);
        // tag and number as NotificationHelper.clearNotification cancels them
        nm.notify(NOTIFICATION_TAG, NotificationHelper.notificationId(NOTIFICATION_TAG), builder.build());
    }
}
