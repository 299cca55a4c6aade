package app.home;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Shows or removes the app's persistent toolbar notification (ToolbarNotifier) from the settings
 * switch.
 */
public class NotificationBarHelper {

    public static void show(Context context) {
        ToolbarNotifier.show(context);
    }

    public static void hide(Context context) {
        NotificationManager manager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(ToolbarNotifier.NOTIFICATION_ID);
        }
    }
}
