package common;

import android.content.Context;

/**
 * Context the app-lock module runs in.
 */
public class AppLockCallback {
    private final Context context;

    public AppLockCallback(Context context) {
        this.context = context;
    }

}
