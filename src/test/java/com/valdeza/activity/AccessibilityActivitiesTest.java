/*
 * Covers two accessibility activities. One is the animated guide, which either finishes by itself
 * or waits for a tap on its button. The other is the trampoline, which starts the intent carried
 * in EXTRA_INTENT. Choreographer frames are paused and the clock is moved in 16 ms slices, so
 * frame callbacks run step by step as time advances.
 */
package com.valdeza.activity;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.home.BoostTestSupport;

import com.miletix.filesgo.ui.ui.CpuScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityActivitiesTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    /** In frame-sized steps, as paused frames run once per step. */
    private static void advance(long ms) {
        // Each pass idles 16 ms and a partial slice is rounded up: advance(1000) runs 63 passes,
        // which is 1008 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void guideClosesAfterThreeCyclesOrOnATap() {
        Application app = BoostTestSupport.app();
        // frames only as the clock is advanced, so the loop does not run out at once
        ShadowChoreographer.setPaused(true);
        AccessibilityPerActivity auto = Robolectric.buildActivity(AccessibilityPerActivity.class,
                new Intent(app, AccessibilityPerActivity.class).putExtra("extra_auto_finish", true)).setup().get();
        // The auto-finishing guide is still open after about five seconds and has finished by
        // about six, so its close falls in that window.
        advance(5000);
        assertFalse(auto.isFinishing());
        advance(1000);
        assertTrue(auto.isFinishing());

        AccessibilityPerActivity looping = Robolectric.buildActivity(AccessibilityPerActivity.class).setup().get();
        // Without extra_auto_finish the guide is still open after twelve seconds and closes only
        // when its button is clicked.
        advance(12000);
        assertFalse("loops until tapped", looping.isFinishing());
        looping.findViewById(com.miletix.filesgo.R.id.accessibility_guide_button).performClick();
        assertTrue(looping.isFinishing());
    }

    /** The carried intent is started without URI grants; a private in-app screen is not. */
    @Test
    public void trampolineStartsTheInnerIntentWithoutUriGrants() {
        Application app = BoostTestSupport.app();
        Intent inner = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        Robolectric.buildActivity(AccessibilityPerIntentActivity.class,
                new Intent(app, AccessibilityPerIntentActivity.class).putExtra(Intent.EXTRA_INTENT, inner)).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());
        // The trampoline must drop FLAG_GRANT_READ_URI_PERMISSION from the carried intent and keep
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // This carried intent names an explicit component inside the app; the trampoline must
        // start nothing and finish.
        Intent hidden = new Intent().setComponent(new ComponentName(app, CpuScanActivity.class));
        AccessibilityPerIntentActivity blocked = Robolectric.buildActivity(AccessibilityPerIntentActivity.class,
                new Intent(app, AccessibilityPerIntentActivity.class).putExtra(Intent.EXTRA_INTENT, hidden)).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(blocked.isFinishing());
    }
}
