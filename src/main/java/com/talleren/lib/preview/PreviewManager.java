package com.talleren.lib.preview;

import android.app.Application;

/**
 * Entry of the file-preview library: keeps the application its views resolve files with.
 */
public final class PreviewManager {
    private static Application application;

    private PreviewManager() {
    }

    public static void init(Application app) {
        application = app;
    }
}
