package com.miletix.filesgo;

import app.home.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's consent gate closes every screen but the splash, main, agreement and permission pages
 * until the user has agreed; tests of the other screens begin behind it, as a user who agreed.
 */
public final class Consent {

    private Consent() {
    }

    public static void agree() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_has_agreement_splash", true);
    }
}
