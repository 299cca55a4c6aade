package common;

import android.content.Context;

/**
 * Context the notification helper posts with.
 */
public class NotificationCallback {
    private final Context context;

    public NotificationCallback(Context context) {
        this.context = context;
    }

}
