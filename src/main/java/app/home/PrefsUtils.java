/*
 * Reads and writes single string values in a private SharedPreferences file whose name is the
 * first argument, always opened through the application context.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    private static SharedPreferences getPrefs(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void putString(String key,Context context, String k, String v) {
        SharedPreferences.Editor editor = getPrefs(context, key).edit();
        editor.putString(k, v);
        // commit writes synchronously, so the value is stored before putString returns.
        editor.commit();
    }

    public static String getString2(String key,Context context, String k, String defaultOption) {
        return getPrefs(context, key).getString(k, defaultOption);
    }

}
