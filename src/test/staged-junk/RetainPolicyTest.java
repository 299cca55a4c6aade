package app.home;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RetainPolicyTest {

    private Application app;
    private final RetainPolicy policy = RetainPolicy.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installedHoursAgo(48);
    }

    private void installedHoursAgo(long hours) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = System.currentTimeMillis() - hours * 60 * 60 * 1000;
    }

    private void prop(String text) throws Exception {
        File f = PropConfig.getCloudFile(app, "home_back_guid.prop");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void junkFirstThenAntivirusAfterADay() {
        assertFalse(policy.isWillShowDialog(app));
        assertEquals(2, policy.decideDialogType(app, 0));
        assertTrue(policy.isWillShowDialog(app));

        // A recent junk clean (as CleaningSession records it) moves on to the antivirus dialog.
        PreferenceUtils.putBoolean(app, "sp_home_back_guide_key_isrubbishcleaned", true);
        PreferenceUtils.putLong(app, "sp_home_back_guide_rubbish_time", System.currentTimeMillis());
        assertEquals(1, policy.decideDialogType(app, 0));

        PreferenceUtils.putBoolean(app, "sp_home_back_guide_key_iscleanantivirus", true);
        PreferenceUtils.putLong(app, "sp_home_back_guide_av_time", System.currentTimeMillis());
        assertEquals(0, policy.decideDialogType(app, 0));
    }

    @Test
    public void recentDialogOrSwitchedOffShowsNone() throws Exception {
        PreferenceUtils.putLong(app, "sp_home_back_guide_time", System.currentTimeMillis());
        assertEquals(0, policy.decideDialogType(app, 0));

        PreferenceUtils.putLong(app, "sp_home_back_guide_time", 0L);
        prop("is_show_home_back_dialog=0\n");
        assertEquals(0, policy.decideDialogType(app, 0));

        // Out-of-range values fall back to the defaults.
        prop("is_show_home_back_dialog=7\nrubbish_dialog_is_show=9\n");
        assertEquals(2, policy.decideDialogType(app, 0));
    }

    @Test
    public void firstDayOffersWeChatThenFullScan() throws Exception {
        installedHoursAgo(1);
        long threshold = 100L * 1000 * 1024;

        assertEquals(5, policy.decideDialogType(app, threshold + 1));
        assertEquals(7, policy.decideDialogType(app, threshold));

        policy.saveWechatCleanTime(app);
        assertEquals(7, policy.decideDialogType(app, threshold + 1));

        PreferenceUtils.putBoolean(app, "sp_key_full_scan_is_used", true);
        PreferenceUtils.putLong(app, "is_key_full_scan_used_time", System.currentTimeMillis());
        prop("memory_dialog_is_show=0\n");
        assertEquals(0, policy.decideDialogType(app, 0));
    }
}
