/*
 * Stand-in for the JPush (Jiguang push) Android SDK, which no public registry serves.
 * Only the members the app calls; the push service itself is not present.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;
    private static Context initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Remembers the application context; no connection is made. */
    public static void init(Context context) {
        initialized = context.getApplicationContext();
    }
}
