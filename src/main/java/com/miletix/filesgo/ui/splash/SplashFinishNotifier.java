/*
 * Keeps a process-wide list of splash listeners. finishAll calls each one in the order added and
 * then empties the list, so each registration fires at most once. A listener added twice is called
 * twice.
 */
package com.miletix.filesgo.ui.splash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SplashFinishNotifier {
    public interface OnSplashFinishListener {
        void onSplashFinish();
    }

    private static List<OnSplashFinishListener> listeners = new ArrayList<>();

    public static void finishAll(Context context) {
        synchronized (listeners) {
            for (OnSplashFinishListener listener : listeners) {
                listener.onSplashFinish();
            }
            listeners.clear();
        }
    }

    public static void addListener(OnSplashFinishListener splashFinishListener) {
        synchronized (listeners) {
            listeners.add(splashFinishListener);
        }
    }
}
