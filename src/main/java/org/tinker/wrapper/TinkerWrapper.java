package org.tinker.wrapper;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * The maker's wrapper around the hot-patch loader. Patches are never fetched or applied here, so
 * it only remembers the application delegate.
 */
public final class TinkerWrapper {
    private static ApplicationLike applicationLike;

    private TinkerWrapper() {
    }

    public static void install(ApplicationLike like) {
        applicationLike = like;
    }

    public static void init() {
    }
}
