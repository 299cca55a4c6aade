package com.notification.scene;

import common.SceneProvider;

/**
 * Entry of the scene-notification library: keeps the provider it runs with.
 */
public final class SceneManager {
    private static SceneProvider provider;

    private SceneManager() {
    }

    public static void init(SceneProvider sceneProvider) {
        provider = sceneProvider;
    }
}
