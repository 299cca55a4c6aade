/*
 * Checks two parts of the permission library under Robolectric. The first is the accessibility
 * rule, which reads the secure-settings list of enabled services and opens the system settings
 * page for one service. The second is the helper that posts a full-screen reopen notification and
 * removes it on a timer. Each test writes settings or posts notifications, then reads the results
 * back through Robolectric shadows.
 */
package com.talleren.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import app.home.AppInfoUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RuleAndNotificationTest {
    private Application app;

    /**
     * The callbacks are empty because only the class name is used, to build the component string
     * the rule looks for in the enabled list.
     */
    public static class CleanerAccessibilityService extends AccessibilityService {
        @Override
        public void onAccessibilityEvent(AccessibilityEvent event) {
        }

        @Override
        public void onInterrupt() {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfoUtils.init(app, 38, "1.4.4.1601", true, "com.lightning.fast.cleaner",
                com.miletix.filesgo.R.string.app_name, com.miletix.filesgo.R.drawable.ic_launcher);
    }

    @Test
    public void accessibilityRuleReadsEnabledServicesAndOpensItsSettingsPage() {
        AccessibilityPermissionRule rule = new AccessibilityPermissionRule(CleanerAccessibilityService.class);
        // The enabled list names services as package, a slash, then the class name; for a nested
        // class getName gives the binary name with its dollar sign.
        String component = app.getPackageName() + "/" + CleanerAccessibilityService.class.getName();
        // With only another service listed the rule must answer false; the next write appends this
        // component after a colon, the separator between several services, and the rule must
        // answer true.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other/.A");
        assertFalse(rule.isGranted(app, "accessibility_service"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other/.A:" + component);
        assertTrue(rule.isGranted(app, "accessibility_service"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // requestFromActivity returns true and leaves its intent on the activity's shadow; the
        // asserts then check the settings activity, the fragment to show, and the component passed
        // as preference_key in the fragment arguments.
        assertTrue(rule.requestFromActivity(activity, "accessibility_service"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings.Settings", settings.getComponent().getClassName());
        assertEquals("com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment",
                settings.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
        assertEquals(component, settings.getBundleExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS).getString("preference_key"));
    }

    @Test
    public void reopenNotificationIsShownAndDismissedAfterOneSecond() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Newer platform levels require FLAG_IMMUTABLE or FLAG_MUTABLE on a pending intent; this
        // same pi instance is later compared with the notification's full-screen intent.
        PendingIntent pi = PendingIntent.getActivity(app, 1, new Intent(app, PermissionCheckActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationHelper.showNotification(app, pi);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                nm.getNotificationChannel("sm_lkr_ntf_hl_pr_chn_id_7355608").getImportance());
        // The helper posts under tag AA_TAG1 with id 10101, and the lookup needs both to find the
        // notification.
        assertEquals(pi, shadowOf(nm).getNotification("AA_TAG1", 10101).fullScreenIntent);
        // Idling the main looper for one second runs the helper's delayed removal, which leaves no
        // notifications.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        NotificationHelper.showNotification(app, pi);
        // cancelDismiss drops the pending removal, so two idle seconds later the notification is
        // still there; only the explicit dismissNotification clears it.
        NotificationHelper.cancelDismiss();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        NotificationHelper.dismissNotification(app);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
