package com.miletix.filesgo.shell;

import android.app.Application;

import com.miletix.filesgo.App;

import java.lang.reflect.Field;

import app.home.UiUtils;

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
        // The double-tap guard keeps the last tap time in a static field, which outlives a test
        // while every test's clock starts again from the same value.
        try {
            Field lastClick = UiUtils.class.getDeclaredField("lastClick");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
