package com.notification.scene;

import android.content.Context;
import android.content.Intent;

/**
 * Watches the scene actions (intents whose action starts with "com.notification.scene.") handed to
 * the main service, and tells the listener when one arrives while it runs and the screen is on.
 */
public class SceneNotifier {
    private static final String SCENE_ACTION_PREFIX = "com.notification.scene.";

    private final Context context;
    private SceneListener listener;
    private boolean running;
    private boolean screenOn = true;

    public interface SceneListener {
        void onTriggered();
    }

    public SceneNotifier(Context context) {
        this.context = context;
    }

    public void setSceneListener(SceneListener sceneListener) {
        listener = sceneListener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void onScreenOn() {
        screenOn = true;
    }

    public void onScreenOff() {
        screenOn = false;
    }

    public void handleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (running && screenOn && listener != null && action != null && action.startsWith(SCENE_ACTION_PREFIX)) {
            listener.onTriggered();
        }
    }
}
