/*
 * Tests the permission request flow in two forms. The first goes through PermissionService's
 * binder with a remote IResultCallback. The second stays in process, with a PermissionCallback or
 * an annotated object stored in CallbackRegistry under a request id. Each test gets an activity
 * and sets grants and rationale flags on the shadows. It then calls onRequestPermissionsResult
 * directly and checks the logged callbacks in order. Grants are set on the shadow application
 * because the settings test shows results follow what is actually held, not only the grant results
 * passed in.
 */
package org.obleren.prm;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import common.OnPermissionDenied;
import common.OnPermissionGranted;
import common.OnPermissionRationale;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Short aliases keep grant-result arrays such as {D, D, G} aligned with their permission
     * arrays.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    private Application app;
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        Consent.agree();
        app = RuntimeEnvironment.getApplication();
    }

    private static String join(String kind, String[] perms) {
        return kind + ":" + String.join(",", perms);
    }

    /**
     * The service chooses which activity class to start, so that class is loaded by name and built
     * with the very intent that was started.
     */
    private Activity launchStarted() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> slot = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(slot, intent).setup().get();
    }

    /**
     * The request id and permissions are the extras the activity reads to find its callback in
     * CallbackRegistry.
     */
    private Intent inProcess(long id, String... perms) {
        return new Intent(app, PermissionActivity.class)
                .putExtra(CallbackRegistry.EXTRA_REQUEST_ID, id)
                .putExtra(CallbackRegistry.EXTRA_PERMISSIONS, perms);
    }

    private IServerBinder bind() {
        PermissionService service = Robolectric.buildService(PermissionService.class).create().get();
        // asInterface on a binder from the same process returns the local stub, so calls run
        // synchronously on the test thread.
        return IServerBinder.Stub.asInterface(service.onBind(new Intent()));
    }

    private IResultCallback.Stub remote() {
        return new IResultCallback.Stub() {
            @Override
            public void accept(String[] granted) {
                log.add(join("accept", granted));
            }

            @Override
            public void deny(String[] denied) {
                log.add(join("deny", denied));
            }
        };
    }

    @Test
    public void boundServiceRequestStartsSlotActivityAndReportsGrant() throws Exception {
        IServerBinder binder = bind();
        binder.registerCallback(7L, remote());
        // The request must start an activity in a new task, tagged with source "service". That
        // activity is expected to request the permissions itself during setup.
        binder.requestpermission(7L, new String[]{CAMERA});

        Intent started = shadowOf(app).peekNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("service", started.getStringExtra(CallbackRegistry.EXTRA_SOURCE));
        Activity activity = launchStarted();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(CAMERA);
        // A full grant reports accept once, finishes the activity, and removes id 7 from the
        // registry.
        activity.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{G});

        assertEquals(List.of("accept:" + CAMERA), log);
        assertTrue(activity.isFinishing());
        assertNull(CallbackRegistry.getInstance().get(7L));
    }

    @Test
    public void serviceReportsEveryDenialAndKeepsCallbackForThePartGranted() throws Exception {
        IServerBinder binder = bind();
        binder.registerCallback(8L, remote());
        binder.requestpermission(8L, new String[]{CAMERA, LOCATION});
        Activity activity = launchStarted();
        shadowOf(app).grantPermissions(CAMERA);
        // LOCATION is denied with the rationale flag set. The expected log reports the denial
        // first and the acceptance of CAMERA second.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);

        activity.onRequestPermissionsResult(0, new String[]{CAMERA, LOCATION}, new int[]{G, D});

        assertEquals(List.of("deny:" + LOCATION, "accept:" + CAMERA), log);
    }

    @Test
    public void rationaleResultSuppressesGrantAndDenialInProcess() throws Exception {
        CallbackRegistry.getInstance().put(11L, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                log.add(join("granted", granted));
            }

            @Override
            public void onDenied(String[] denied) {
                log.add(join("denied", denied));
            }

            @Override
            public void onRationale(String[] permissions) {
                log.add(join("rationale", permissions));
            }

            @Override
            public int getRationaleResult() {
                return 1;
            }
        });
        Activity activity = Robolectric.buildActivity(P2.class, inProcess(11L, CAMERA, AUDIO, LOCATION)).setup().get();
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);

        // With this callback, only the rationale call for CAMERA is expected. The denial of AUDIO
        // and the grant of LOCATION are not reported at all, and the activity still finishes.
        activity.onRequestPermissionsResult(0, new String[]{CAMERA, AUDIO, LOCATION}, new int[]{D, D, G});

        assertEquals(List.of("rationale:" + CAMERA), log);
        assertTrue(activity.isFinishing());
    }

    /**
     * Handlers are matched by the request code in their annotation: 0 for the normal result and
     * 151 for the return from settings. They are invoked even though they are package-private.
     */
    public static class Annotated {
        final List<String> log = new ArrayList<>();

        @OnPermissionRationale(0)
        void rationale(String[] perms) {
            log.add(join("rationale", perms));
        }

        @OnPermissionDenied(0)
        void denied(String[] perms) {
            log.add(join("denied", perms));
        }

        @OnPermissionGranted(0)
        void granted(String[] perms) {
            log.add(join("granted", perms));
        }

        @OnPermissionDenied(151)
        void deniedInSettings(String[] perms) {
            log.add(join("deniedInSettings", perms));
        }
    }

    @Test
    public void annotatedMethodsReceiveTheirPartOfTheResult() throws Exception {
        Annotated target = new Annotated();
        CallbackRegistry.getInstance().put(12L, target);
        Activity activity = Robolectric.buildActivity(P3.class, inProcess(12L, CAMERA, AUDIO, LOCATION)).setup().get();
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);

        // Each permission goes to one handler: CAMERA, denied with a rationale, to rationale.
        // AUDIO, denied without one, goes to denied, and the held LOCATION goes to granted, in
        // that order.
        activity.onRequestPermissionsResult(0, new String[]{CAMERA, AUDIO, LOCATION}, new int[]{D, D, G});

        assertEquals(List.of("rationale:" + CAMERA, "denied:" + AUDIO, "granted:" + LOCATION), target.log);
    }

    @Test
    public void grantNotHeldGoesThroughAppSettingsAndIsRecheckedOnReturn() throws Exception {
        Annotated target = new Annotated();
        CallbackRegistry.getInstance().put(13L, target);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, inProcess(13L, CAMERA)).setup().get();

        // The result says granted, but CAMERA was never granted on the shadow. So the activity
        // opens this app's details settings for a result instead of reporting, and it stays open.
        activity.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{G});

        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(activity.isFinishing());
        assertTrue(target.log.isEmpty());

        // On return with request code 151, CAMERA is still not held. It therefore goes to the
        // OnPermissionDenied(151) handler, and the activity finishes.
        activity.onActivityResult(151, Activity.RESULT_OK, null);
        assertEquals(List.of("deniedInSettings:" + CAMERA), target.log);
        assertTrue(activity.isFinishing());
    }
}
