/*
 * Exercises the permission guide in two parts. One is the guide activity, which shows an item
 * name, plays a Lottie hand animation and closes on a tap or a broadcast. The other is the guide
 * manager, which must be initialised first; it wraps a request in PermissionCheckActivity, which
 * posts a delayed message on GuideController's handler to open the guide page. The GuideController
 * singleton holds the guideResumed flag and that handler for both tests, so the tests read and
 * drive it directly.
 */
package com.talleren.lib.permission.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import app.home.AppInfoUtils;
import app.home.GuideController;
import app.home.ValuePair;

import com.airbnb.lottie.LottieAnimationView;
import com.talleren.lib.permission.PermissionCallback;
import com.talleren.lib.permission.PermissionCheckActivity;
import com.talleren.lib.permission.PermissionRule;

import java.lang.reflect.Field;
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
public class PermissionGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfoUtils.init(app, 38, "1.4.4.1601", true, "com.lightning.fast.cleaner",
                com.miletix.filesgo.R.string.app_name, com.miletix.filesgo.R.drawable.ic_launcher);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guidePageShowsTheItemPlaysTheHandAndCloses() throws Exception {
        PermissionGuideManager.init(new GuideConfig.GuideConfigBuilder().build());
        // start is called on the application, so the test takes the launched intent from the
        // application's shadow and builds the page from it, keeping the permission_name extra.
        PermissionGuideActivity.start(app, "accessibility_service");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("accessibility_service", intent.getStringExtra("permission_name"));
        ActivityController<PermissionGuideActivity> controller =
                Robolectric.buildActivity(PermissionGuideActivity.class, intent).setup();
        Activity page = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(GuideController.Holder.getInstance().guideResumed);
        assertEquals("Find “Files Go”", text(page, R.id.tv_title));
        assertEquals(page.getString(R.string.permission_ui_acc_guide_sub_title), text(page, R.id.tv_sub_title));
        assertEquals("Files Go", text(page, R.id.tv_content));

        // the hand demo starts 2 s after binding; the Lottie clips ship as assets
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LottieAnimationView hand = page.findViewById(R.id.lav_anim);
        // The Lottie clip may be parsed off the main thread, so the loop sleeps on wall-clock time
        // for up to three seconds and drains the main looper on each pass to deliver the result.
        long end = System.currentTimeMillis() + 3000;
        while (hand.getComposition() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(hand.getComposition());

        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
        // Under Robolectric, finish alone does not run the lifecycle, so the controller runs
        // pause, stop and destroy before guideResumed is expected to be false.
        controller.pause().stop().destroy();
        assertFalse(GuideController.Holder.getInstance().guideResumed);

        Activity second = Robolectric.buildActivity(PermissionGuideActivity.class, intent).setup().get();
        // A second page must close on the check_permission_close broadcast, which is delivered
        // once the main looper idles.
        app.sendBroadcast(new Intent("check_permission_close"));
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
    }

    @Test
    public void guideManagerNeedsInitAndDelaysTheGuideUntilTheRequestEnds() throws Exception {
        // config is static and an earlier test may have set it, so it is set to null by reflection
        // to test the uninitialised path.
        Field config = PermissionGuideManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        try {
            PermissionGuideManager.addPermissionListener("x", null);
            // AssertionError is an Error, not a RuntimeException, so the catch below does not
            // swallow it when no exception is thrown.
            throw new AssertionError("addPermissionListener before init");
        } catch (RuntimeException expected) {
        }
        PermissionGuideManager.init(new GuideConfig.GuideConfigBuilder().build());
        // The default builder gives an 800 ms delay; the idle of the same length further down
        // depends on it.
        assertEquals(800, PermissionGuideManager.getConfig().getDelay());
        assertFalse(PermissionGuideManager.hasPermissions(app, "accessibility_service"));

        // A one-element array lets the anonymous rule read a value the test flips later, because
        // captured locals must be effectively final.
        final boolean[] granted = {false};
        PermissionGuideManager.addPermissionListener("accessibility_service", new PermissionRule() {
            public boolean requestFromActivity(Activity activity, String key) {
                return true;
            }

            public boolean isGranted(android.content.Context context, String key) {
                return granted[0];
            }

            public boolean isAutoGrant() {
                return false;
            }
        });
        PermissionGuideManager.requestPermissions(app, new PermissionCallback(), "accessibility_service");
        Intent check = shadowOf(app).getNextStartedActivity();
        ActivityController<PermissionCheckActivity> controller =
                Robolectric.buildActivity(PermissionCheckActivity.class, check).setup();

        GuideController guide = GuideController.Holder.getInstance();
        // The check activity does not open the guide at once; it queues a message with what 1001
        // on the guide handler.
        assertTrue(guide.handler.hasMessages(1001));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        // The guide page is started from the check activity, so the intent is on that activity's
        // shadow, not the application's.
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), page.getComponent().getClassName());

        // a request that ends before the delay drops its guide
        Message late = Message.obtain(guide.handler, 1001, new ValuePair<>(controller.get(), "accessibility_service"));
        // The hand-built message carries the check activity and the permission key in a ValuePair
        // and uses the same 800 ms delay.
        guide.handler.sendMessageDelayed(late, 800);
        granted[0] = true;
        // Pause and resume make the check activity look at the rule again. With granted now true
        // it finishes, the queued message must be gone, and no guide page is started.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(controller.get().isFinishing());
        assertFalse(guide.handler.hasMessages(1001));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(PermissionGuideManager.hasPermissions(app, "accessibility_service"));
    }
}
