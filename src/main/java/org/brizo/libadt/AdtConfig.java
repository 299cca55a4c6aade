package org.brizo.libadt;

/**
 * Debug switch of the maker's ad-tracking library.
 */
public final class AdtConfig {
    private static boolean debug;

    private AdtConfig() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
