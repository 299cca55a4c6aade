/*
 * Tests the lock-screen base activity through TestWidow, a subclass that logs each hook it
 * receives as a string. The first test starts it with the inner action and a from source while the
 * screen reads as interactive. It then checks visibility tracking, the order of the shown, home
 * and hidden callbacks, and the unlock broadcast limited to this package. The second test checks
 * that launchWidow starts the activity, remembers the pending source and schedules a backup alarm
 * whose PendingIntent is immutable.
 */
package com.taldario.locker.sdk.ui;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.home.BoostTestSupport;

import com.taldario.locker.sdk.StatisticsReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWidowActivityTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    /** A lock screen that records its callbacks. */
    public static class TestWidow extends BaseWidowActivity {
        final List<String> calls = new ArrayList<>();

        @Override public void onScreenOn() { calls.add("screenOn"); }
        @Override public void onLockShown(String fromSource) { calls.add("shown " + fromSource); }
        @Override public void onUnlock() { calls.add("unlock"); }
        @Override public void onScreenOff() { calls.add("screenOff"); }
        @Override public void onLockHidden(String fromSource) { calls.add("hidden " + fromSource); }
        @Override public void onUserPresent() { calls.add("present"); }
        @Override public void onHomeKey() { calls.add("home"); }
    }

    @Test
    public void lockScreenShowsHidesAndUnlocks() {
        Application app = BoostTestSupport.app();
        // The PowerManager shadow reports the screen as interactive before the lock screen is
        // created.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        ActivityController<TestWidow> controller = Robolectric.buildActivity(TestWidow.class,
                new Intent(app, TestWidow.class).setAction("inner_action").putExtra("extra_from", "screen_off")).setup();
        TestWidow widow = controller.get();
        // Once setup returns, the static visibility flag and the statistics reporter's current
        // activity must both point at this lock screen.
        assertTrue(BaseWidowActivity.isVisibleNow());
        assertEquals(widow, StatisticsReporter.getInstance().getCurrentActivity());
        // The static helper passes a home key to the visible lock screen, which logs it between
        // shown and hidden.
        BaseWidowActivity.homeKeyIfVisible();

        // Pausing and stopping produce the hidden callback, with the same source that shown
        // received.
        controller.pause().stop();
        assertEquals(java.util.Arrays.asList("shown screen_off", "home", "hidden screen_off"), widow.calls);

        widow.unlockAndExit();
        assertTrue(widow.isFinishing());
        boolean sent = false;
        // Among all sent broadcasts, the loop looks for the unlock action addressed to this app's
        // package.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.taldario.locker.sdk.action.locker.unlock".equals(i.getAction()) && app.getPackageName().equals(i.getPackage());
        }
        assertTrue(sent);
    }

    /** Launch goes through an immutable PendingIntent and a backup alarm on Q+. */
    @Test
    public void launchStartsTheLockScreenAndSchedulesTheBackup() {
        Application app = BoostTestSupport.app();
        BaseWidowActivity.launchWidow(app, "screen_off", TestWidow.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWidow.class.getName(), started.getComponent().getClassName());
        assertEquals("inner_action", started.getAction());
        assertEquals("screen_off", started.getStringExtra("extra_from"));
        assertEquals("screen_off", BaseWidowActivity.getPendingFrom());
        // The backup is the next alarm scheduled on the shadow AlarmManager, and its PendingIntent
        // is the one examined.
        PendingIntent backup = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        assertNotNull(backup);
        // API 31+ refuses a PendingIntent that is neither immutable nor mutable
        assertTrue((shadowOf(backup).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
    }
}
