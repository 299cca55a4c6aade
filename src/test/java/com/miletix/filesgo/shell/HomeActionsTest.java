package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.service.BackgroundService;
import com.miletix.filesgo.ui.main.MainActivity;
import com.selritec.scanner.base.RubbishCleanScanActivity;
import com.talleren.lib.permission.PermissionCheckActivity;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.home.BaseRecyclerAdapter;
import app.home.BoostEvent;
import app.home.PermissionDialog;
import app.home.PreferenceUtils;
import app.home.ShareBottomSheetDialog;
import app.home.UiUtils;

/** Toolbar refresh, junk header, junk tile without access through the permission event, share, AV scene. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {
    private Application app;
    private ShadowApplication shadowApp;
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // The event bus outlives the test: a screen left open would still get its events.
        for (ActivityController<MainActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowApp = Shadows.shadowOf(app);
        // The double-tap guard keeps the last tap time in a static field, which outlives a test
        // while every test's clock starts again from the same value.
        Field lastClick = UiUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
    }

    private MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        shadowApp.clearNextStartedActivities();
        return main;
    }

    private String junkScanSource(MainActivity main) {
        String source = null;
        for (Intent next; (next = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            if (RubbishCleanScanActivity.class.getName().equals(next.getComponent().getClassName())) {
                source = next.getStringExtra("key_statistic_constants_from_source");
            }
        }
        return source;
    }

    @Test
    public void junkHeaderOpensTheJunkScan() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        main.findViewById(R.id.top_rubbish_clean).performClick();
        assertEquals("AdvancedFeatures", junkScanSource(main));
    }

    @Test
    public void junkTileWithoutStorageAccessAsksThenOpensTheJunkScan() {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.rv_func);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        int position = ((List<?>) ((BaseRecyclerAdapter) grid.getAdapter()).getData()).indexOf(Integer.valueOf(104));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(com.kot.applock.R.id.tv_access).performClick();
        Robolectric.buildActivity(PermissionCheckActivity.class, shadowApp.getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("AdvancedFeatures", junkScanSource(main));
    }

    @Test
    public void boostEventRefreshesTheToolbarNotification() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startMain();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        EventBus.getDefault().post(new BoostEvent(2));
        ShadowLooper.idleMainLooper();
        Notification toolbar = Shadows.shadowOf(nm).getNotification(0x7001);
        assertNotNull(toolbar);
        Intent tap = Shadows.shadowOf(toolbar.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(100, tap.getIntExtra("extra_from_activity_stack_navigator", -1));
        assertEquals(2, tap.getIntExtra("extra_action_type", -1));
    }

    @Test
    public void shareWithoutWeChatSaysSo() {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        ShareBottomSheetDialog sheet = ShareBottomSheetDialog.newInstance();
        sheet.show(main.getSupportFragmentManager(), "share");
        ShadowLooper.idleMainLooper();
        sheet.getDialog().findViewById(R.id.tv_share_wechat).performClick();
        assertEquals("您未安装微信应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void virusSceneRunsAScanAndRecordsIt() throws Exception {
        Intent scene = new Intent(app, BackgroundService.class).setAction("com.notification.scene.scan_anti_virus");
        Robolectric.buildService(BackgroundService.class, scene).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 10000;
        while (PreferenceUtils.getInt(app, "av_scan_count", 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PreferenceUtils.getInt(app, "av_scan_count", 0) >= 1);
    }
}
