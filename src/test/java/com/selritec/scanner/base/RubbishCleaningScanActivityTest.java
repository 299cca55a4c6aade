/*
 * Checks which result screen RubbishCleaningScanActivity opens once its cleaning animation ends.
 * By default it is a junk-clean result carrying the passed size text and byte count; with from set
 * to 1 it is a short-video result with its own title and text. The first test lets the animation
 * run on Robolectric's fake main-looper clock, and the second calls onAnimationDone directly to
 * skip the timing.
 */
package com.selritec.scanner.base;

import com.miletix.filesgo.Consent;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RubbishCleaningScanActivityTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void animationThenJunkResult() {
        Intent start = new Intent(app, RubbishCleaningScanActivity.class)
                .putExtra("rubbish_clean_text_size", "1.2 MB")
                .putExtra("junk_size", 1200000L);
        RubbishCleaningScanActivity activity = Robolectric.buildActivity(RubbishCleaningScanActivity.class, start).setup().get();

        // After 300 ms of fake time the animation is still running, so the activity must not have
        // finished yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.isFinishing());
        // The counter runs down to zero and the view reports the animation done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultCommonTransitionActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(303, result.getIntExtra("RESULT_TYPE", 0));
        // The default path is expected to send interaction type 700, while the short-video path
        // below expects 709.
        assertEquals(700, result.getIntExtra("AD_INTERACTION_TYPE", 0));
        assertEquals("1.2 MB", result.getStringExtra("commontransition_bottomtitle_text"));
        assertEquals(app.getString(R.string.junk_cleaned), result.getStringExtra("commontransition_bottomcontent_text"));
        assertEquals(1200000L, result.getLongExtra("junk_size", 0));
        // The default path sets no title text, which sets it apart from the short-video result.
        assertNull(result.getStringExtra("commontransition_title_text"));
    }

    @Test
    public void shortVideoResult() {
        Intent start = new Intent(app, RubbishCleaningScanActivity.class)
                .putExtra("rubbish_clean_text_size", "3 KB")
                .putExtra("junk_size", 3000L)
                .putExtra("from", 1);
        RubbishCleaningScanActivity activity = Robolectric.buildActivity(RubbishCleaningScanActivity.class, start).setup().get();

        // The completion hook is called directly, so no looper time is needed before the result
        // intent exists.
        activity.onAnimationDone();

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(333, result.getIntExtra("RESULT_TYPE", 0));
        assertEquals(709, result.getIntExtra("AD_INTERACTION_TYPE", 0));
        assertEquals(app.getString(R.string.string_short_video_name), result.getStringExtra("commontransition_title_text"));
        assertEquals(app.getString(R.string.string_short_video_cleaning), result.getStringExtra("commontransition_bottomcontent_text"));
    }
}
