package common;

import android.app.Application;

/**
 * Start-up hook of the antivirus engine wrapper; the engine itself starts with its scan screens.
 */
public final class AvInitializer {
    private static AvConfig config;

    private AvInitializer() {
    }

    public static void init(Application application, AvConfig avConfig) {
        config = avConfig;
    }

}
