package com.taldario.locker.sdk;

import android.content.Context;

import com.taldario.locker.sdk.ui.BaseWidowActivity;

/**
 * Counts the lock screens alive and passes the home key on to the visible one.
 */
public class LockerSdk {

    private static final LockerSdk INSTANCE = new LockerSdk();

    private int widowCount;

    public static LockerSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void onWidowCreate() {
        widowCount++;
    }

    public synchronized void onWidowDestroy() {
        if (widowCount > 0) {
            widowCount--;
        }
    }

    /**
     * Home or recent apps pressed on a lock screen: the screen is told; with relaunch it is
     * brought back afterwards.
     */
    public static void handleHomeKey(boolean relaunch, Context context, String from) {
        BaseWidowActivity.homeKeyIfVisible();
        BaseWidowActivity current = BaseWidowActivity.sInstance;
        if (relaunch && context != null && current != null) {
            BaseWidowActivity.launchWidowAdaptive(context, from, current.getClass());
        }
    }
}
