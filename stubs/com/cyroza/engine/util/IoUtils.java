// Stand-in for the AVL antivirus engine SDK's IO helper (com.cyroza.engine.util.IoUtils).
package com.cyroza.engine.util;

import java.io.Closeable;

public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
