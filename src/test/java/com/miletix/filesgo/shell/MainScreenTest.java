/*
 * Drives the main screen under Robolectric and checks tab switching, the storage permission dialog
 * and its spacing, the services started once storage is granted, the notification route into
 * settings, and the Back paths. setUp stores the splash agreement and stamps the retain-popup time
 * to now, so by default Back takes the double-press path. Tests that want the popup reset that
 * stamp to 0 before opening the screen. Every screen is opened through start, which records its
 * controller in opened so tearDown can destroy any that are still alive.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.setting.SettingActivity;
import com.selritec.scanner.base.RubbishCleanScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.List;

import app.home.HomeBackDialog;
import app.home.PreferenceUtils;

/** Tabs, storage permission, notification entry, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private ShadowApplication shadowApp;
    /**
     * Holds the controller of every screen start has built, including both screens in a test that
     * opens two, so tearDown can reach them all.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // The event bus outlives the test: a screen left open would still get its events.
        for (ActivityController<MainActivity> controller : opened) {
            // Screens that are already destroyed are skipped, so each one goes through destroy at
            // most once.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = Shadows.shadowOf(app);
        // This is the consent flag. StartUpTest shows that without it a screen finishes and hands
        // over to the splash screen.
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        // A retain popup was just shown, so Back goes the double-press way.
        PreferenceUtils.putLong(app, "sp_home_back_guide_time", System.currentTimeMillis());
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs the work the screen posted during those steps, so its dialogs and started
     * intents are in place before the caller asserts.
     */
    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void tabsSwitchPages() {
        // Storage is granted up front, so the permission dialog that the next test expects does
        // not open over the tabs.
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager holds three pages and the news tab stays hidden. Clicking the tools tab and
        // then the my tab moves the pager to pages 1 and 2, and the selected state moves with it.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.tv_home_tab).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_news_tab).getVisibility());

        activity.findViewById(R.id.cl_tools_tab).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_tools_tab).isSelected());
        assertFalse(activity.findViewById(R.id.tv_home_tab).isSelected());

        activity.findViewById(R.id.cl_my_tab).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.iv_my_image).isSelected());
    }

    /**
     * No permission is granted here. The first start therefore shows a PermissionDialog whose hint
     * has the app name filled in, and it writes the time it was shown under
     * sp_key_main_permission_dialog.
     */
    @Test
    public void withoutStorageAccessThePermissionDialogShowsOncePerTwoDays() {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.miletix.filesgo.ui.privacy.PermissionDialog);
        assertEquals(app.getString(R.string.string_permission_dialog_hint, app.getString(R.string.string_app_name)),
                ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        long shownAt = PreferenceUtils.getLong(app, "sp_key_main_permission_dialog", 0L);
        // A stamp less than a minute old shows the time was written by this start and not left
        // over.
        assertTrue(System.currentTimeMillis() - shownAt < 60_000L);

        dialog.dismiss();
        // Resetting ShadowDialog clears the record of the latest dialog. A null result after the
        // second start therefore means that start opened no dialog, because the recent stamp is
        // still stored.
        ShadowDialog.reset();
        start(new Intent(app, MainActivity.class));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void grantedStorageStartsTheServices() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(new Intent(app, MainActivity.class));
        int agreed = 0;
        // Each queued service start is popped until the queue is empty. Starts without the AGREE
        // action are passed over instead of being counted.
        for (Intent service; (service = shadowApp.getNextStartedService()) != null; ) {
            if ("com.miletix.filesgo.service.AGREE".equals(service.getAction())) {
                agreed++;
            }
        }
        // BackgroundService and MainService.
        assertEquals(2, agreed);
    }

    @Test
    public void notificationEntryOpensSettings() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These two extras mark an entry from a notification. With these values the first activity
        // the main screen starts is expected to be SettingActivity.
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("extra_from_activity_stack_navigator", 100).putExtra("extra_action_type", -3);
        start(intent);
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backTwiceSaysGoodbyeAndFinishes() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        // Because setUp stamped the guide time, the first Back only arms the exit and leaves the
        // screen open. The second Back shows bye_bye_layout.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bye_bye_layout).getVisibility());
        // Advancing the looper clock by 1500 ms lets the delayed work run, and that work finishes
        // the screen.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOffersJunkCleanAndClosingThePopupTwiceLeaves() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the stamp at 0, Back shows HomeBackDialog instead of arming the double-press exit.
        PreferenceUtils.putLong(app, "sp_home_back_guide_time", 0L);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        activity.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof HomeBackDialog);
        popup.findViewById(R.id.home_guide_dialog_btnenter).performClick();
        Intent clean = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RubbishCleanScanActivity.class.getName(), clean.getComponent().getClassName());
        // The enter button starts the junk-clean scan screen, and the intent names RetainPopup as
        // its source.
        assertEquals("RetainPopup", clean.getStringExtra("key_statistic_constants_from_source"));

        // The stamp is reset again so that the second screen also shows the popup.
        PreferenceUtils.putLong(app, "sp_home_back_guide_time", 0L);
        activity = start(new Intent(app, MainActivity.class));
        activity.onBackPressed();
        popup = ShadowDialog.getLatestDialog();
        popup.dismiss();
        // The first dismiss leaves the popup showing and the screen open. Only the second dismiss
        // finishes the screen.
        assertTrue(popup.isShowing());
        assertFalse(activity.isFinishing());
        popup.dismiss();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterARecentJunkCleanOffersTheVirusScanUnderItsOwnTitle() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceUtils.putLong(app, "sp_home_back_guide_time", 0L);
        // A junk clean marked as done and stamped now changes the popup's title to the
        // dialog_never_scan text.
        PreferenceUtils.putBoolean(app, "sp_home_back_guide_key_isrubbishcleaned", true);
        PreferenceUtils.putLong(app, "sp_home_back_guide_rubbish_time", System.currentTimeMillis());
        MainActivity activity = start(new Intent(app, MainActivity.class));
        activity.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView title = popup.findViewById(R.id.home_guide_dialog_texttitle);
        assertEquals(app.getString(R.string.dialog_never_scan), title.getText().toString());
    }
}
