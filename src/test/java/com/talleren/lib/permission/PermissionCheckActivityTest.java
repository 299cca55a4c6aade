/*
 * Tests PermissionCheckActivity, which PermissionUtils starts to request permissions. Every
 * PermissionCallback event is logged as a tagged string, and each test compares the log with an
 * expected sequence. startRequest calls requestPermissions, picks up the started intent and sets
 * up the activity. The cases are: everything already granted, an empty request, and a mix where
 * only missing permissions reach the system dialog and a denial is reported. The last case is a
 * custom rule whose own screen is watched until it is granted, then relaunched and offered again
 * through a notification.
 */
package com.talleren.lib.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.home.AppInfoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private Application app;
    /**
     * All four callbacks append to this one list, each tagging its entry, so both the order and
     * the arguments can be asserted.
     */
    private final List<String> log = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted(String permission) {
            log.add("granted:" + permission);
        }

        @Override
        public void onResult(String permission, boolean success) {
            log.add("result:" + permission + "=" + success);
        }

        @Override
        public void onRationale(Activity context, String permission) {
            log.add("rationale:" + permission);
        }

        @Override
        public void onFinished(boolean bug, String... permission) {
            // A finished entry shows the bug flag and the listed permissions; for example,
            // finished:false[] is a normal end that lists none.
            log.add("finished:" + bug + Arrays.toString(permission));
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppInfoUtils is initialised with fixed app details plus this app's name string and
        // launcher icon resources.
        AppInfoUtils.init(app, 38, "1.4.4.1601", true, "com.lightning.fast.cleaner",
                com.miletix.filesgo.R.string.app_name, com.miletix.filesgo.R.drawable.ic_launcher);
    }

    private ActivityController<PermissionCheckActivity> startRequest(String... perms) {
        PermissionUtils.requestPermissions(app, callback, new ArrayList<>(Arrays.asList(perms)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionCheckActivity.class, intent).setup();
    }

    @Test
    public void alreadyGrantedRequestFinishesAtOnce() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<PermissionCheckActivity> controller = startRequest(STORAGE);
        // Nothing is left to ask, so only finished is logged, with false and an empty list, and
        // the activity closes.
        assertEquals(List.of("finished:false[]"), log);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void requestWithNoPermissionsStillTellsTheCallerItEnded() {
        // Starting directly with an empty list skips requestPermissions, and the activity then
        // reports finished with the flag set to true.
        PermissionCheckActivity.start(app, new ArrayList<String>(), callback);
        Robolectric.buildActivity(PermissionCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(List.of("finished:true[]"), log);
    }

    @Test
    public void onlyMissingPermissionsGoToTheSystemDialogAndDenialIsReported() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<PermissionCheckActivity> controller = startRequest(STORAGE, CAMERA);
        PermissionCheckActivity activity = controller.get();
        // STORAGE is already granted, so only CAMERA reaches the system dialog, with request code
        // 258.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(258, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The pers preferences mark CAMERA as having been asked, under the key has_apply_ followed
        // by the permission name.
        assertTrue(app.getSharedPreferences("pers", Context.MODE_PRIVATE).getBoolean("has_apply_" + CAMERA, false));

        // The denial is fed in by hand; then a pause, a resume and one second of looper time let
        // the activity report a false result followed by finished listing CAMERA.
        activity.onRequestPermissionsResult(258, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(List.of("result:" + CAMERA + "=false", "finished:false[" + CAMERA + "]"), log);
        assertTrue(activity.isFinishing());
    }

    /** A rule with its own screen; granted is flipped by the test as the user would in settings. */
    static final class ScreenRule extends BasePermissionRule {
        /**
         * The test flips this flag to make isGranted switch from false to true.
         */
        boolean granted;
        int opened;

        /**
         * This counts each time the rule's screen is requested and reports that the request
         * succeeded.
         */
        @Override
        public boolean requestFromActivity(Activity activity, String key) {
            opened++;
            return true;
        }

        @Override
        public boolean isGranted(Context context, String key) {
            return granted;
        }
    }

    @Test
    public void ruleScreenIsWatchedRelaunchedAndReopenedFromNotification() {
        ScreenRule rule = new ScreenRule();
        // The rule is registered under a key that is then requested as if it were a permission
        // name.
        PermissionUtils.registerRule("test_screen_rule", rule);
        ActivityController<PermissionCheckActivity> controller = startRequest("test_screen_rule");
        // Requesting the rule opens its screen once and logs the rationale callback.
        assertEquals(1, rule.opened);
        assertEquals(List.of("rationale:test_screen_rule"), log);
        controller.pause();

        // While the rule is not granted, one second of looper time starts nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        rule.granted = true;
        // After the grant, 500 ms are enough for the activity to notice it and relaunch itself
        // with FLAG_ACTIVITY_CLEAR_TOP.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent relaunch = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // the relaunch did not bring the activity back within 1 s: a notification offers the way back
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by tag AA_TAG1 and id 10101, and its full-screen intent
        // carries the inner action that restarts the check.
        Notification reopen = shadowOf(nm).getNotification("AA_TAG1", 10101);
        assertEquals("inner_action", shadowOf(reopen.fullScreenIntent).getSavedIntent().getAction());
        // from Android 12 a PendingIntent must say whether it is mutable
        assertTrue(shadowOf(reopen.fullScreenIntent).isImmutable());

        // Resuming completes the check, which logs granted and then finished with an empty list,
        // and closes the activity.
        controller.resume();
        assertEquals(List.of("rationale:test_screen_rule", "granted:test_screen_rule", "finished:false[]"), log);
        assertTrue(controller.get().isFinishing());
    }
}
