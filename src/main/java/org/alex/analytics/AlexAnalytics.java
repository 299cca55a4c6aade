package org.alex.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Entry of the analytics SDK: holds the app's config and hands every event to the listener.
 * Events are not uploaded by this build.
 */
public class AlexAnalytics {

    private static final String TAG = "AlexAnalytics";

    public static final String KEY_EVENT_ID = "event_id";

    public interface EventListener {
        void onEvent(Bundle bundle);
    }

    private static Application sApplication;
    private static AlexConfig sConfig;
    private static EventListener sListener;

    public static void init(Application application, Class<? extends AlexConfig> configClass) {
        sApplication = application;
        try {
            sConfig = configClass.newInstance();
        } catch (Exception e) {
            Log.w(TAG, "config " + configClass, e);
        }
    }

    public static AlexConfig getConfig() {
        return sConfig;
    }

    public static void setEventListener(EventListener listener) {
        sListener = listener;
    }

    /** Records one event: the bundle, tagged with its id, goes to the listener. */
    public static void logEvent(int eventId, Bundle bundle) {
        Bundle event = bundle == null ? new Bundle() : new Bundle(bundle);
        event.putInt(KEY_EVENT_ID, eventId);
        EventListener listener = sListener;
        if (listener != null) {
            listener.onEvent(event);
        }
    }
}
