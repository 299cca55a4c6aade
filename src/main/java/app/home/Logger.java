/*
 * Sends debug, info, warning and error messages to logcat under one tag fixed at construction.
 */
package app.home;

import android.util.Log;

/**
 * Tagged wrapper around android.util.Log.
 */
public class Logger {

    /**
     * Set once in the constructor; every message from this instance carries it.
     */
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
