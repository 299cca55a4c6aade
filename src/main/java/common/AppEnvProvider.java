package common;

import android.content.Context;

/**
 * Gives the maker's libraries the application context.
 */
public class AppEnvProvider {
    private final Context context;

    public AppEnvProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

}
