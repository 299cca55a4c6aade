/*
 * Tests the network speed-up screen and its result page. A shadow ActivityManager makes
 * getRunningAppProcesses wait on a static latch, so the test decides when the screen's app scan
 * can finish. The steps advance as the main looper is moved forward, and runUntilFinishing
 * alternates sleeping and idling until the screen finishes. Consent is recorded before each test.
 * The result page test checks the texts and sizes the page shows from the extras it is given.
 */
package com.miletix.filesgo.scene.internetbooster.ui;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.home.PreferenceUtils;
import app.home.WifiTestSupport;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetWorkSpeedOptActivityTest.HeldActivityManager.class)
public class NetWorkSpeedOptActivityTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    /** Holds the running-apps lookup until the test lets it go. */
    @Implements(ActivityManager.class)
    public static class HeldActivityManager extends ShadowActivityManager {
        /**
         * A latch with count 0 lets every lookup through at once; the step test puts in a latch
         * with count 1 to hold the lookup, and volatile makes the new latch visible to the thread
         * doing the lookup.
         */
        static volatile CountDownLatch release = new CountDownLatch(0);

        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            try {
                // The wait is capped at 20 s so a latch that is never released cannot hang the
                // test; after the cap the lookup goes ahead anyway.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt flag, so it is set again before the
                // lookup goes on.
                Thread.currentThread().interrupt();
            }
            return super.getRunningAppProcesses();
        }
    }

    private static void runUntilFinishing(ActivityController<?> controller) throws InterruptedException {
        // The deadline is 20 s of real time. Each round sleeps 20 ms so the held background lookup
        // can progress, then moves the looper on by 500 ms to run the steps it has posted.
        long end = System.currentTimeMillis() + 20000;
        while (!controller.get().isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Three 5 s steps, then the rocket, then the network result page; while the app scan is still
     * running the last step waits for it.
     */
    @Test
    public void stepsWaitForTheScanThenOpenTheNetworkResult() throws Exception {
        Application app = WifiTestSupport.app();
        // The held latch is set before the activity is built, so the screen's first lookup blocks.
        HeldActivityManager.release = new CountDownLatch(1);
        ActivityController<NetWorkSpeedOptActivity> controller = Robolectric.buildActivity(NetWorkSpeedOptActivity.class,
                NetWorkSpeedOptActivity.createIntent(app, 30f)).setup();
        NetWorkSpeedOptActivity activity = controller.get();
        // Opening the screen records a last-shown time under sp_network.
        assertTrue(PreferenceUtils.getLong(app, "sp_network", "net_work_acc_last_show", 0L) > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_network_right_1).getVisibility());
        // After a further 20 s the second check mark shows, but the screen stays open and has
        // started nothing while the lookup is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_network_right_2).getVisibility());
        assertFalse("waits for the app scan", activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Releasing the latch lets the lookup return; runUntilFinishing then keeps the looper
        // moving until the screen finishes.
        HeldActivityManager.release.countDown();
        runUntilFinishing(controller);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultCommonTransitionActivity.class.getName(), next.getComponent().getClassName());
        // The result page gets type 328 and interaction type 709, the delay text formatted with
        // 30, and the plural title for a count of 1.
        assertEquals(328, next.getIntExtra("RESULT_TYPE", 0));
        assertEquals(709, next.getIntExtra("AD_INTERACTION_TYPE", 0));
        assertEquals("wifi_speed", next.getStringExtra("key_from_source_network_speed"));
        assertEquals("wifi_acc_main(outapp_popup)", next.getStringExtra("key_statistic_constants_from_source"));
        assertEquals(app.getString(R.string.network_speed_delay, 30), next.getStringExtra("commontransition_bottomcontent_text"));
        assertEquals(app.getResources().getQuantityString(R.plurals.network_speed_optimized_count, 1, 1),
                next.getStringExtra("commontransition_bottomtitle_text"));

        // the last step stops the timer, so step two does not come back
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_network_right_3).getVisibility());
        }
    }

    @Test
    public void resultPageShowsTheTextsItIsGiven() {
        Application app = WifiTestSupport.app();
        // Only the title text is given; the content falls back to the network_add_speed string.
        Intent intent = new Intent(app, NetWorkSpeedResultActivity.class)
                .putExtra("commontransition_bottomtitle_text", "3 items optimized");
        NetWorkSpeedResultActivity page = Robolectric.buildActivity(NetWorkSpeedResultActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.layout_common_result_text_title);
        TextView content = page.findViewById(R.id.layout_common_result_text_content);
        assertEquals("3 items optimized", title.getText().toString());
        // The title is expected at 40sp, converted to pixels with the display metrics and compared
        // within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, app.getResources().getDisplayMetrics()),
                title.getTextSize(), 0.01f);
        assertEquals(app.getString(R.string.network_add_speed), content.getText().toString());
        // The content text is fully transparent right after setup.
        assertEquals(0f, content.getAlpha(), 0f);
    }
}
