package com.taldario.locker.sdk;

import com.taldario.locker.sdk.ui.BaseWidowActivity;

/**
 * Gives access to the lock screen that is up.
 */
public class StatisticsReporter {

    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    /** the lock screen that is up, or null */
    public BaseWidowActivity getCurrentActivity() {
        return BaseWidowActivity.isActivityAlive() ? BaseWidowActivity.sInstance : null;
    }
}
