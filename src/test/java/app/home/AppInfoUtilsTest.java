/*
 * Checks that AppInfoUtils returns each value passed to init, with the app id also among its tags,
 * and that ProcessUtils gives the package name as the process name.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ProcessUtils;

/** What App hands to AppInfoUtils, and the process name. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {

    @Test
    public void holdsWhatTheAppPassesIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The int 38 passed here comes back as a long from getFuncValue, and the app name is
        // resolved from the string resource id.
        AppInfoUtils.init(app, 38, "1.4.4.1601", true, "com.lightning.fast.cleaner",
                com.miletix.filesgo.R.string.app_name, com.miletix.filesgo.R.drawable.ic_launcher);
        assertSame(app, AppInfoUtils.getContext());
        assertEquals("1.4.4.1601", AppInfoUtils.getVersionName());
        assertEquals("com.lightning.fast.cleaner", AppInfoUtils.getAppId());
        assertEquals(app.getString(com.miletix.filesgo.R.string.app_name), AppInfoUtils.getAppName());
        assertEquals(com.miletix.filesgo.R.drawable.ic_launcher, AppInfoUtils.getAppIconRes());
        assertTrue(AppInfoUtils.getTags().contains("com.lightning.fast.cleaner"));
        assertEquals(38L, AppInfoUtils.getFuncValue());
        assertTrue(AppInfoUtils.isMainProcess());
    }

    @Test
    public void processNameIsThePackage() {
        // Under Robolectric the process name must equal the test application's package name.
        String name = ProcessUtils.getProcessName();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), name);
    }
}
