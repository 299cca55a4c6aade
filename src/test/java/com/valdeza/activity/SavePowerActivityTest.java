/*
 * Runs the power-saving screen from launch to result. The saver and opened flags are set through
 * static helpers, and start builds the launch intent. With one fake cached app installed, the
 * screen lists that app and then opens the result page with the result type and the source.
 */
package com.valdeza.activity;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.home.BoostTestSupport;

import com.miletix.filesgo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavePowerActivityTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    @Test
    public void listsDrainingAppsStopsThemAndOpensThePowerResult() throws Exception {
        Application app = BoostTestSupport.app();
        // The saver flag starts off in a fresh application; each setter is then read back through
        // its matching getter.
        assertFalse(SavePowerActivity.isSaverEnabled(app));
        SavePowerActivity.setSaverEnabled(app, true);
        SavePowerActivity.setOpened(app, true);
        assertTrue(SavePowerActivity.isSaverEnabled(app) && SavePowerActivity.isOpened(app));

        SavePowerActivity.start(app, "HomePage");
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SavePowerActivity.class.getName(), start.getComponent().getClassName());
        // start is given the application, not an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        BoostTestSupport.install(app, "com.example.video", false);
        // The video app is installed with the last argument false and marked as a cached running
        // process, which makes it the one row the list should show.
        BoostTestSupport.running(app, "com.example.video", BoostTestSupport.CACHED);
        ActivityController<SavePowerActivity> controller = Robolectric.buildActivity(SavePowerActivity.class, start).setup();
        // Once runUntilFinishing returns, the list and the next intent started on the application
        // are read.
        BoostTestSupport.runUntilFinishing(controller);

        ViewGroup list = controller.get().findViewById(R.id.save_power_list);
        assertEquals(1, list.getChildCount());
        assertEquals("com.example.video", ((TextView) list.getChildAt(0)).getText().toString());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(326, next.getIntExtra("RESULT_TYPE", 0));
        assertEquals("HomePage", next.getStringExtra("key_statistic_constants_from_source"));
    }
}
