/*
 * Checks the wiring App sets up in the test application: App.app, the main activity class held by
 * AdManager, the package name, the version name and the process name. It also checks the consent
 * gate. Before key_has_agreement_splash is stored, opening AboutUsActivity finishes it and starts
 * SplashActivity; after the flag is stored, the screen stays open. App.isInUi reads false before
 * any screen is built and true after the screens in the second test.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.miletix.filesgo.App;
import com.miletix.filesgo.ui.about.AboutUsActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.home.AdManager;
import app.home.AppInfoUtils;
import app.home.PreferenceUtils;
import common.PackageConfig;

/** Start-up: App's module set-up and its consent gate. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startUpWiresTheAppTogether() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(App.app);
        assertEquals(MainActivity.class, AdManager.mainActivityClass);
        assertEquals(app.getPackageName(), PackageConfig.packageName);
        assertEquals("1.4.4.1601", AppInfoUtils.getVersionName());
        // Under Robolectric the process name is expected to equal the package name.
        assertEquals(app.getPackageName(), common.ProcessUtils.getProcessName());
        assertFalse(App.isInUi(app));
    }

    @Test
    public void beforeConsentOtherScreensCloseAndTheSplashOpens() {
        Application app = RuntimeEnvironment.getApplication();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(about.isFinishing());
        // The gate's hand-over to the splash screen is the first activity started in this test.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        assertFalse(Robolectric.buildActivity(AboutUsActivity.class).setup().get().isFinishing());
        // This reads true after the screens above were built, and false in the first test, where
        // none were.
        assertTrue(App.isInUi(app));
    }
}
