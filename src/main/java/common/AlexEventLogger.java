package common;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives every analytics event from AlexAnalytics' listener and writes it to the log.
 */
public class AlexEventLogger {

    private static final String TAG = "AlexEvent";

    public static void log(Application application, Bundle bundle) {
        if (bundle == null || !Log.isLoggable(TAG, Log.DEBUG)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append('=').append(bundle.get(key)).append(' ');
        }
        Log.d(TAG, sb.toString().trim());
    }
}
