/*
 * Opens the about, customer service and web page screens with AppInfoUtils set up and consent
 * stored. The tests check the text these screens show, that the back button finishes them, and the
 * flags CustomerServiceActivity.start puts on its intent. They also check that the web page loads
 * its url extra and closes when the extra is missing.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.about.AboutUsActivity;
import com.miletix.filesgo.ui.privacy.WebViewAggrementActivity;
import com.miletix.filesgo.ui.setting.CustomerServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.home.AppInfoUtils;
import app.home.PreferenceUtils;

/** About, customer service, web page. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Seeds AppInfoUtils with the version name that the about screen is expected to show
        // inside the about_app_version text.
        AppInfoUtils.init(app, 38, "1.4.4.1601", true, "com.lightning.fast.cleaner", R.string.app_name, R.drawable.ic_launcher);
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.app_version);
        assertEquals(app.getString(R.string.about_app_version, "1.4.4.1601"), version.getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceShowsInstallDaysAndTitle() {
        // The first install time is set to three days and one second ago. The install-days text is
        // expected to read 4, one more than the number of whole days elapsed.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L - 1000L;
        Intent intent = new Intent(app, CustomerServiceActivity.class).putExtra("locker", true);
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.customer_service),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.app_install_date, 4),
                ((TextView) activity.findViewById(R.id.tv_app_install_date)).getText().toString());
    }

    @Test
    public void customerServiceStartFromServiceContextAddsNewTask() {
        // The screen is started from the application context, not from an activity. Android
        // requires FLAG_ACTIVITY_NEW_TASK on activity starts from a non-activity context.
        CustomerServiceActivity.start(app, false);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void webPageLoadsTheUrlExtra() {
        Intent intent = new Intent(app, WebViewAggrementActivity.class).putExtra("url", "http://127.0.0.1/policy.html");
        WebViewAggrementActivity activity = Robolectric.buildActivity(WebViewAggrementActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals("http://127.0.0.1/policy.html", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webPageWithoutUrlCloses() {
        ActivityController<WebViewAggrementActivity> controller = Robolectric.buildActivity(WebViewAggrementActivity.class).setup();
        // Without a url extra, the screen finishes during setup.
        assertTrue(controller.get().isFinishing());
    }
}
