package app.home;

import android.content.Context;

/**
 * The application context for background code that has none at hand.
 */
public class AppContext {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return sContext != null ? sContext : AppInfoUtils.getContext();
    }

    public static Context getContext() {
        return get();
    }
}
