package com.miletix.filesgo.shell;

import android.app.Application;

import com.miletix.filesgo.App;

/**
 * Builds App the way TrueApp's Tinker loader does (S-J1), but from onCreate, once the
 * application context exists.
 */
public class ShellTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        App app = new App(this, 15, false, 0, 0, null);
        app.onBaseContextAttached(this);
        app.onCreate();
    }
}
