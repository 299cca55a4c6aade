/*
 * Starts BackgroundService and MainService directly under Robolectric. BackgroundService registers
 * its charging receiver only after consent is stored, and it passes a power-connected broadcast
 * back to itself as a CHARGE_STATE_CHANGE start. A memory-boost scene sent to MainService runs one
 * process-clearing pass, which must end with one notification. batteryReceiverRegistered looks
 * through the shadow application's registered receivers for a filter that matches power
 * connection.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;

import com.miletix.filesgo.service.BackgroundService;
import com.miletix.filesgo.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;

import app.home.PreferenceUtils;

/** Background and main services. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = Shadows.shadowOf(app);
    }

    /**
     * Returns true at the first filter that lists ACTION_POWER_CONNECTED, and false when no
     * receiver matches or none is registered.
     */
    private boolean batteryReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_POWER_CONNECTED)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backgroundServiceWaitsForConsentThenWatchesCharging() {
        Intent agree = new Intent(app, BackgroundService.class).setAction("com.miletix.filesgo.service.AGREE");
        // Without the consent flag, the AGREE start must leave no charging receiver behind.
        Robolectric.buildService(BackgroundService.class, agree).create().startCommand(0, 1);
        assertFalse(batteryReceiverRegistered());

        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        // A fresh service instance built after consent is stored. This time it registers the
        // receiver.
        Robolectric.buildService(BackgroundService.class, agree).create().startCommand(0, 2);
        assertTrue(batteryReceiverRegistered());

        // Drains the queue of started services, so the next one read is the start caused by the
        // broadcast.
        while (shadowApp.getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        Intent change = shadowApp.getNextStartedService();
        assertEquals("com.miletix.filesgo.service.CHARGE_STATE_CHANGE", change.getAction());
        assertEquals(BackgroundService.class.getName(), change.getComponent().getClassName());
        // The broadcast's own action is passed on in the state extra.
        assertEquals(Intent.ACTION_POWER_CONNECTED, change.getStringExtra("state"));
    }

    @Test
    public void sceneTriggerRunsOneProcessClearingAtATime() throws Exception {
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        PackageInfo busy = new PackageInfo();
        busy.packageName = "com.example.busy";
        busy.applicationInfo = new ApplicationInfo();
        busy.applicationInfo.packageName = busy.packageName;
        // Installs a package and reports it as a single cached running process, which gives the
        // clearing pass an app to act on.
        Shadows.shadowOf(app.getPackageManager()).installPackage(busy);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(busy.packageName, 4242, new String[]{busy.packageName});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        Intent scene = new Intent(app, MainService.class).setAction("com.notification.scene.memory_boost");
        MainService service = Robolectric.buildService(MainService.class, scene).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();

        // clearing is private and is read by reflection. It stays true while a clearing pass is
        // running.
        Field clearing = MainService.class.getDeclaredField("clearing");
        clearing.setAccessible(true);
        // The pass completes asynchronously, so the test polls for up to 5 seconds. Each round
        // sleeps 20 ms and idles the looper so that work posted back to the main thread can run.
        long deadline = System.currentTimeMillis() + 5000;
        while ((Boolean) clearing.get(service) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The clearing run finished and released the one-at-a-time flag, after announcing the
        // app it found running.
        assertFalse((Boolean) clearing.get(service));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected after the pass.
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
    }
}
