package app.home;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * The app's own notifications, identified by a string id: cleared when their screen opens.
 */
public class NotificationHelper {

    private static final String TAG = "NotificationHelper";

    /** A screen was opened from a notification: clear it and note it. */
    public static void handleNotification(String id) {
        onNotificationOpened(id);
    }

    public static void onNotificationOpened(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Log.d(TAG, "opened " + id);
        Analytics.logNotificationClick("notification", id, "open");
        clearNotification(id);
    }

    public static void clearNotification(String id) {
        Context context = AppInfoUtils.getContext();
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id, notificationId(id));
        }
    }

    /** Notifications are posted with the tag id and this number. */
    public static int notificationId(String id) {
        return id.hashCode();
    }
}
