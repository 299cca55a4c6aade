/*
 * Checks how NetSpeedView samples total transmitted bytes, with the traffic figures set through
 * ShadowTrafficStats and time moved by idling the main looper. tearDown restores the shadow's
 * defaults so figures set here do not leak into other tests.
 */
package com.miletix.filesgo.floatwindow.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedViewTest {

    @After
    public void tearDown() {
        ShadowTrafficStats.restoreDefaults();
    }

    /** Once on screen the view samples the traffic every second and stops when removed. */
    @Test
    public void showsTheSpeedEverySecondWhileAttached() {
        // The byte total is 0 when the view is created, which is the baseline for the first
        // sample.
        ShadowTrafficStats.setTotalTxBytes(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        NetSpeedView view = new NetSpeedView(activity, null);

        root.addView(view);
        ShadowTrafficStats.setTotalTxBytes(5000);
        // The first sample sees 5000 bytes; 5000 / 1024 is 4 with the fraction dropped, which
        // matches "4Kb/s".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4Kb/s", view.getText().toString());

        // A further 3 * 1024 * 1024 + 10 bytes within one second read as "3Mb/s".
        ShadowTrafficStats.setTotalTxBytes(5000 + 3 * 1024 * 1024 + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3Mb/s", view.getText().toString());

        // After removal the text stays "3Mb/s" even though 500 more bytes are sent and two seconds
        // pass, which shows that sampling has stopped.
        root.removeView(view);
        ShadowTrafficStats.setTotalTxBytes(5000 + 3 * 1024 * 1024 + 10 + 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3Mb/s", view.getText().toString());

        // bytes sent while off screen are not counted in the first sample after reattaching
        root.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0b/s", view.getText().toString());
    }
}
