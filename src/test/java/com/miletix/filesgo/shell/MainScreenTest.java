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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.home.PreferenceUtils;

/** S-J4 tabs, S-J5 storage permission, S-J7 notification entry, S-J8 Back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApp.class)
public class MainScreenTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = Shadows.shadowOf(app);
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        // A retain popup was just shown, so Back goes the double-press way.
        PreferenceUtils.putLong(app, "sp_home_back_guide_time", System.currentTimeMillis());
    }

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void tabsSwitchPages() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        ViewPager pager = activity.findViewById(R.id.viewpager);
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

    @Test
    public void withoutStorageAccessThePermissionDialogShowsOncePerTwoDays() {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.miletix.filesgo.ui.privacy.PermissionDialog);
        assertEquals(app.getString(R.string.string_permission_dialog_hint, app.getString(R.string.string_app_name)),
                ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        long shownAt = PreferenceUtils.getLong(app, "sp_key_main_permission_dialog", 0L);
        assertTrue(System.currentTimeMillis() - shownAt < 60_000L);

        dialog.dismiss();
        ShadowDialog.reset();
        start(new Intent(app, MainActivity.class));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void grantedStorageStartsTheServices() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(new Intent(app, MainActivity.class));
        int agreed = 0;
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
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bye_bye_layout).getVisibility());
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }
}
