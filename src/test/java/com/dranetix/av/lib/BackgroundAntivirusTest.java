/*
 * Exercises the antivirus library's background work under Robolectric: a scan driven through a
 * listener, the real-time protection service reacting to a package-added broadcast, and a virus
 * definition update. Each test installs fake packages through AvTestSupport, starts the work, and
 * then polls with AvTestSupport.waitFor until a flag, a started activity or a toast appears. Scan
 * status, threat counts and the protection setting are read through static helpers rather than
 * held by the test. For that reason setUp first waits for any scan still running to end.
 */
package com.dranetix.av.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dranetix.av.AvTestSupport;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AvContextProvider;
import com.dranetix.av.lib.helper.ScanStateHelper;
import com.dranetix.av.lib.helper.VirusDbUpdater;
import com.dranetix.av.lib.service.AntivirusRtpService;
import com.dranetix.av.ui.activity.AntivirusRtpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.home.AvScanListener;
import app.home.AvScanStatus;
import app.home.AvScanner;
import app.home.UnscannedAppCounter;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAntivirusTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Waiting before init means a scan left over from an earlier test cannot change the status
        // or counts this test checks.
        AvTestSupport.waitForNoScan();
        AvContextProvider.init(app);
    }

    @Test
    public void backgroundScanReportsThreatsAndRecordsTheOutcome() throws Exception {
        // The third argument marks the package as infected, as the assertions below show when it
        // gets flagged.
        AvTestSupport.install("com.example.bad", "Bad App", true);
        // Before any scan the status reads 0, and the new package counts as the one app not yet
        // scanned.
        assertEquals(0, AvScanStatus.getStatus(app));
        assertEquals(1, UnscannedAppCounter.count(app));

        final List<AvInfo> threats = new ArrayList<>();
        final List<AvInfo> dangerous = new ArrayList<>();
        // A one-element array lets the anonymous listener set a flag that the lambda below reads;
        // a plain local boolean could not be assigned from inside the inner class.
        final boolean[] finished = new boolean[1];
        AvScanner scanner = new AvScanner(app);
        // Only onThreatsFound and onScanFinished record anything, because the test checks only the
        // lists they deliver.
        scanner.setListener(new AvScanListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int percentage) { }
            @Override public void onFileScanned(String path, String virusLib) { }
            @Override public void onItemFound(AvInfo avInfo) { }
            @Override public void onThreatsFound(List<AvInfo> list) { threats.addAll(list); }
            @Override public void onScanFinished(List<AvInfo> list, List<AvInfo> dangerList) {
                dangerous.addAll(dangerList);
                finished[0] = true;
            }
            @Override public void onCancel() { }
            @Override public void onError(List<AvInfo> list, Throwable throwable) { }
        });
        scanner.start();
        // Blocks until onScanFinished has set the flag, so the assertions below see the lists the
        // listener filled.
        AvTestSupport.waitFor(() -> finished[0]);

        assertEquals(1, threats.size());
        assertEquals("com.example.bad", threats.get(0).packageName);
        assertEquals(1, dangerous.size());
        // After the scan the status reads 3, one threat is counted and no installed app is left
        // unscanned, so the outcome is recorded beyond the listener callbacks.
        assertEquals(3, AvScanStatus.getStatus(app));
        assertEquals(1, AvScanStatus.getThreatCount());
        assertEquals(0, UnscannedAppCounter.count(app));
    }

    @Test
    public void realTimeProtectionAlertsOnAnInfectedInstallOnlyWhenOn() throws Exception {
        // The service is created first so the package-added broadcasts below have its receiver to
        // reach.
        Robolectric.buildService(AntivirusRtpService.class).create();
        AvTestSupport.install("com.example.bad", "Bad App", true);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bad"));

        // with protection off the receiver starts no scan
        app.sendBroadcast(added);
        // An always-true condition makes waitFor return on its first check, and the assertion then
        // confirms that no alert was opened.
        AvTestSupport.waitFor(() -> true);
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Turning protection on is the only change between the two broadcasts, so the alert that
        // follows is due to it.
        ScanStateHelper.setRtpEnabled(app, true);
        app.sendBroadcast(added);
        AvTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AntivirusRtpActivity.class.getName(), alert.getComponent().getClassName());
        // The extras class loader is set to AvInfo's so the parcelable extra can be unpacked as an
        // AvInfo.
        alert.setExtrasClassLoader(AvInfo.class.getClassLoader());
        // The alert carries the threat under extra_display_info, with the name and virus name of
        // the installed infected package.
        AvInfo info = alert.getParcelableExtra("extra_display_info");
        assertEquals("Bad App", info.name);
        assertEquals("Test/Android.Eicar.a", info.virusName);
    }

    @Test
    public void virusDefinitionUpdateReportsTheLoadedVersion() {
        VirusDbUpdater updater = new VirusDbUpdater(app);
        updater.setSource("Menu");
        // The outcome is reported only through a toast, which the test polls for; only the start
        // of its text is fixed.
        updater.startUpdate();
        AvTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Virus database is up to date"));
    }
}
