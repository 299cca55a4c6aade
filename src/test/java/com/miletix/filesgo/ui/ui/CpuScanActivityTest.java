/*
 * Runs the CPU scan with a given temperature and three running packages. It checks that only the
 * cached app installed with false is stopped, and that ResultCommonTransitionActivity opens with
 * type 302 and the incoming extras. It also checks that the temperature and a cooling time are
 * saved in two preference files.
 */
package com.miletix.filesgo.ui.ui;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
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
public class CpuScanActivityTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    /** Stops the background user app only, records the cooling and opens the CPU result page. */
    @Test
    public void coolsAndOpensTheResultPage() throws Exception {
        Application app = BoostTestSupport.app();
        BoostTestSupport.install(app, "com.example.game", false);
        BoostTestSupport.install(app, "com.example.chat", false);
        // com.android.phone is installed with true rather than false and, though cached, is
        // expected to be left running.
        BoostTestSupport.install(app, "com.android.phone", true);
        BoostTestSupport.running(app, "com.example.game", BoostTestSupport.CACHED, "com.example.chat", BoostTestSupport.FOREGROUND,
                "com.android.phone", BoostTestSupport.CACHED);

        ActivityController<CpuScanActivity> controller = Robolectric.buildActivity(CpuScanActivity.class,
                new Intent(app, CpuScanActivity.class).putExtra("temp", 61.5f).putExtra("from", 1)
                        .putExtra("key_statistic_constants_from_source", "HomePage")).setup();
        // The float extra 61.5 is shown with one decimal and a °C suffix.
        assertEquals("61.5°C", ((TextView) controller.get().findViewById(R.id.cpu_scan_temp)).getText().toString());
        BoostTestSupport.runUntilFinishing(controller);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Of the two cached packages, only the game was stopped.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miletix.filesgo.ui.result.ResultCommonTransitionActivity", next.getComponent().getClassName());
        assertEquals(302, next.getIntExtra("RESULT_TYPE", 0));
        // from and the statistics source are copied from the scan's own Intent.
        assertEquals(1, next.getIntExtra("from", 0));
        assertEquals("HomePage", next.getStringExtra("key_statistic_constants_from_source"));
        // One app was stopped, so the plural string is picked for quantity 1 with 1 as its
        // argument.
        assertEquals(app.getResources().getQuantityString(R.plurals.cpu_scan_apps_stopped, 1, 1),
                next.getStringExtra("commontransition_bottomtitle_text"));
        // The temperature is saved as the string "61.5", while the cooling time goes to a separate
        // preferences file as a long.
        assertEquals("61.5", app.getSharedPreferences("default_shared_prefs", 0).getString("cpu_cool_temp", null));
        assertTrue(app.getSharedPreferences("cpu_shared_prefs", 0).getLong("cpu_cool_time", 0) > 0);
    }
}
