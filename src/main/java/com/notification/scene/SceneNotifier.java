package com.notification.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the scene actions (intents whose action starts with "com.notification.scene.") handed to
 * the main service, and tells the listener when one arrives while it runs and the screen is on.
 */
public class SceneNotifier {
    private static final String SCENE_ACTION_PREFIX = "com.notification.scene.";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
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

    /**
     * The scene is checked on the main looper's next turn, so a listener set right after this call
     * still hears it.
     */
    public void handleIntent(Intent intent) {
        final String action = intent != null ? intent.getAction() : null;
        if (action == null || !action.startsWith(SCENE_ACTION_PREFIX)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running && screenOn && listener != null) {
                    listener.onTriggered();
                }
            }
        });
    }
}
