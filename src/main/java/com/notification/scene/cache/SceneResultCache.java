package com.notification.scene.cache;

import app.home.ItemDetail;

/**
 * Keeps the latest scan results the scene notifications report on.
 */
public final class SceneResultCache {
    private static final SceneResultCache INSTANCE = new SceneResultCache();

    public volatile ItemDetail.SizeInfo largeFileResult;

    private SceneResultCache() {
    }

    public static SceneResultCache getInstance() {
        return INSTANCE;
    }
}
