/*
 * Covers the full scan screen in four cases. A scan finds an infected installed app and an
 * infected APK under Download and hands off to the results page. Leaving early through the exit
 * dialog is checked, along with the listener's start time and the disclaimer shown before a first
 * scan. Setup records consent, waits out any earlier scan, initialises the antivirus context and
 * accepts the disclaimer, so the scan tests start at once; the disclaimer test clears that
 * acceptance itself.
 */
package com.dranetix.av.ui.activity;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.dranetix.av.AvTestSupport;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AvContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.home.AvDataManager;
import app.home.ExitScanDialog;
import app.home.PreferenceUtils;
import app.home.ScanManager;

@RunWith(RobolectricTestRunner.class)
public class AntivirusFullScanActivityTest {

    private Application app;

    @Before
    public void setUp() {
        Consent.agree();
        app = RuntimeEnvironment.getApplication();
        AvTestSupport.waitForNoScan();
        AvContextProvider.init(app);
        // Accepting here skips the disclaimer screen in every test except the last one, which
        // resets the preference.
        ScanManager.acceptDisclaimer(app);
    }

    @Test
    public void fullScanFindsInfectedAppAndApkThenOpensResults() throws Exception {
        AvTestSupport.install("com.example.clean", "Clean App", false);
        AvTestSupport.install("com.example.bad", "Bad App", true);
        AvTestSupport.apk(AvTestSupport.storage(), "clean.apk", false);
        // A clean APK sits at the storage root and an infected one in a Download subfolder; only
        // the second should be flagged, so the scan must look below the root.
        AvTestSupport.apk(new java.io.File(AvTestSupport.storage(), "Download"), "bad.apk", true);

        // The AD_FROM_SOURCE extra is expected to reach the results page unchanged.
        Intent start = new Intent(app, AntivirusFullScanActivity.class).putExtra("AD_FROM_SOURCE", "HomePage");
        final AntivirusFullScanActivity activity = Robolectric.buildActivity(AntivirusFullScanActivity.class, start).setup().get();
        AvTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AntivirusResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("full_scan", next.getStringExtra("extra_from"));
        assertEquals("HomePage", next.getStringExtra("AD_FROM_SOURCE"));
        // At hand-off the screen is finishing with progress at 100 and both infected paths
        // recorded, and the full-scan-used preference has been set.
        assertTrue(activity.isFinishing());
        assertEquals(100, activity.progress);
        assertEquals(2, activity.virusPaths.size());
        assertTrue(PreferenceUtils.getBoolean(app, "sp_key_full_scan_is_used", false));

        List<String> flagged = new ArrayList<>();
        // Each result is labelled by name and kind, so the checks below do not depend on result
        // order.
        for (AvInfo info : AvDataManager.getScanResults()) {
            flagged.add(info.name + (info.isApp() ? " app" : " file"));
            assertEquals("Test/Android.Eicar.a", info.virusName);
        }
        assertEquals(2, flagged.size());
        assertTrue(flagged.contains("Bad App app"));
        assertTrue(flagged.contains("bad.apk file"));
    }

    @Test
    public void backBeforeTheEndAsksAndStopsWithoutResults() throws Exception {
        // Nothing is installed here; back is pressed right after setup, before the scan has
        // reported an end.
        ActivityController<AntivirusFullScanActivity> controller = Robolectric.buildActivity(AntivirusFullScanActivity.class).setup();
        AntivirusFullScanActivity activity = controller.get();
        activity.onBackPressed();

        ExitScanDialog dialog = (ExitScanDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.av_dialog_positive)).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Waits for the scanner to stop so it cannot spill into the next test's setup.
        AvTestSupport.waitFor(() -> !ScanManager.isScanning());
    }

    @Test
    public void scanListenerTimesTheScanFromItsStart() {
        // The activity is only built, not set up, so no lifecycle callback runs and the listener
        // is tested on its own.
        AntivirusFullScanActivity activity = Robolectric.buildActivity(AntivirusFullScanActivity.class).get();
        ScanListener listener = new ScanListener(activity);
        listener.onScanStart();
        // onScanStart stamps startTime, so it is no longer 0.
        assertNotEquals(0, listener.startTime);
    }

    @Test
    public void disclaimerComesFirstAndAcceptingStartsTheScan() {
        // Clearing the preference brings the disclaimer back for this test.
        PreferenceUtils.putBoolean(app, "av_disclaimer_accepted", false);
        // With the disclaimer not yet accepted, startWithSource opens the disclaimer screen
        // instead of the scan screen.
        AntivirusFullScanActivity.startWithSource(app, "HomePage", "HomePage");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AvDisclaimerActivity.class.getName(), shown.getComponent().getClassName());

        AvDisclaimerActivity disclaimer = Robolectric.buildActivity(AvDisclaimerActivity.class, shown).setup().get();
        // Accepting finishes the disclaimer, opens the scan screen and makes needsDisclaimer
        // false.
        disclaimer.findViewById(R.id.av_disclaimer_accept).performClick();

        assertTrue(disclaimer.isFinishing());
        assertEquals(AntivirusFullScanActivity.class.getName(),
                shadowOf(disclaimer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!ScanManager.needsDisclaimer(app));
    }
}
