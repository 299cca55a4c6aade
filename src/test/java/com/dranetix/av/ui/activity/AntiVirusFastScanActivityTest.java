/*
 * Drives the quick scan screen and the antivirus settings screen under Robolectric. Setup records
 * consent, waits for any earlier scan to end and initialises the antivirus context. The scan test
 * plants an infected app, a clean app and an infected APK in storage, then launches the screen
 * through its start helper from a plain activity. It waits for the next screen and checks that
 * only the installed infected app reached the results.
 */
package com.dranetix.av.ui.activity;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import com.dranetix.av.AvTestSupport;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AvContextProvider;
import com.dranetix.av.lib.helper.ScanStateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.home.AvDataManager;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusFastScanActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Consent is recorded so the screens under test are not closed by the app's agreement
        // check.
        Consent.agree();
        app = RuntimeEnvironment.getApplication();
        AvTestSupport.waitForNoScan();
        AvContextProvider.init(app);
    }

    @Test
    public void quickScanChecksInstalledAppsOnlyThenOpensResults() throws Exception {
        AvTestSupport.install("com.example.bad", "Bad App", true);
        AvTestSupport.install("com.example.clean", "Clean App", false);
        // The infected APK on storage is the control case: a quick scan must leave it out, so only
        // one result is expected.
        AvTestSupport.apk(AvTestSupport.storage(), "bad.apk", true);

        // start() needs a caller activity; the intent it fires is taken from the caller's shadow
        // and used to build the scan screen.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AntiVirusFastScanActivity.start(caller, "Result Page", "ResultTag");
        Intent start = shadowOf(caller).getNextStartedActivity();
        AntiVirusFastScanActivity activity = Robolectric.buildActivity(AntiVirusFastScanActivity.class, start).setup().get();
        AvTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AntivirusResultActivity.class.getName(), next.getComponent().getClassName());
        // The results page is told the source "fast_scan" and receives the tag that was passed to
        // start unchanged.
        assertEquals("fast_scan", next.getStringExtra("extra_from"));
        assertEquals("ResultTag", next.getStringExtra("AD_FROM_SOURCE"));
        List<AvInfo> results = AvDataManager.getScanResults();
        assertEquals(1, results.size());
        assertEquals("com.example.bad", results.get(0).packageName);
        // isApp being true marks the result as the installed package and not the APK file.
        assertTrue(results.get(0).isApp());
    }

    @Test
    public void settingsSwitchTurnsRealTimeProtectionOn() {
        AntiVirusSettingsActivity activity = Robolectric.buildActivity(AntiVirusSettingsActivity.class).setup().get();
        Switch rtp = activity.findViewById(R.id.av_settings_rtp_switch);
        // Protection starts off; one click on the switch turns it on, after which shouldShowRtp
        // reports false.
        assertTrue(!rtp.isChecked());
        rtp.performClick();
        assertTrue(ScanStateHelper.isRtpEnabled(app));
        assertTrue(!ScanStateHelper.shouldShowRtp(app));
    }
}
