package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;
import com.dranetix.av.ui.activity.AntivirusFullScanActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.about.AboutUsActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.setting.CustomerServiceActivity;
import com.miletix.filesgo.ui.setting.SettingActivity;
import com.selritec.scanner.base.RubbishCleanScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.home.BaseRecyclerAdapter;
import app.home.PreferenceUtils;

/** Quick buttons, tools grid, my tab, settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private Application app;
    private ShadowApplication shadowApp;
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = Shadows.shadowOf(app);
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
        shadowApp.clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // The event bus outlives the test: a screen left open would still get its events.
        controller.destroy();
    }

    private String nextActivity(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    private static void clickAdapterItem(RecyclerView list, Object item) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        int position = ((List<?>) adapter.getData()).indexOf(item);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void quickButtonsOpenTheirScreens() {
        main.findViewById(R.id.middle_anti).performClick();
        assertEquals(AntiVirusFastScanActivity.class.getName(), nextActivity(main));
        main.findViewById(R.id.middle_full_scan).performClick();
        Intent scan = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AntivirusFullScanActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void toolsGridOpensJunkScan() {
        clickAdapterItem((RecyclerView) main.findViewById(R.id.rv_func), Integer.valueOf(104));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RubbishCleanScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AdvancedFeatures", next.getStringExtra("key_statistic_constants_from_source"));
    }

    @Test
    public void myTabRowsOpenSettingsAndCustomerService() {
        main.findViewById(R.id.rl_set).performClick();
        assertEquals(SettingActivity.class.getName(), nextActivity(main));
        main.findViewById(R.id.rl_customer_service).performClick();
        Intent service = shadowApp.getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        assertFalse(service.getBooleanExtra("locker", true));
    }

    @Test
    public void settingsAboutRowOpensAbout() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.rlv);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        int last = rows.getAdapter().getItemCount() - 1;
        rows.findViewHolderForAdapterPosition(last).itemView.findViewById(com.dranetix.av.R.id.root).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextActivity(settings));
    }
}
