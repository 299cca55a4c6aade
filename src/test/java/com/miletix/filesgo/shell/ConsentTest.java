package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.miletix.filesgo.R;
import com.miletix.filesgo.service.BackgroundService;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.privacy.PrivacyUtils;
import com.miletix.filesgo.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.home.AgreementInitializer;
import app.home.PolicyDialog;
import app.home.PreferenceUtils;

/** First-run consent and stored consent, on the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowApp = Shadows.shadowOf(app);
        // The consent dialog is kept in static weak references between splash instances.
        PrivacyUtils.clearReferences();
        // The work after consent runs once per process, while each test is a new first run.
        Field done = AgreementInitializer.class.getDeclaredField("done");
        done.setAccessible(true);
        done.setBoolean(null, false);
    }

    private Dialog firstRunDialog(SplashActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingStoresConsentAndOpensMain() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = firstRunDialog(activity);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.btn_agree).performClick();

        assertTrue(PreferenceUtils.getBoolean(app, "key_has_agreement_splash", false));
        assertTrue(PreferenceUtils.getBoolean(app, "key_first_agreement_apply", false));
        Intent main = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("extra_type_enter_anim", 0));
        assertTrue(activity.isFinishing());
        boolean agreed = false;
        for (Intent service; (service = shadowApp.getNextStartedService()) != null; ) {
            agreed |= BackgroundService.class.getName().equals(service.getComponent().getClassName())
                    && "com.miletix.filesgo.service.AGREE".equals(service.getAction());
        }
        assertTrue(agreed);
    }

    @Test
    public void disagreeingLeavesWithoutConsent() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        firstRunDialog(activity).findViewById(R.id.btn_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtils.getBoolean(app, "key_has_agreement_splash", false));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void storedConsentGoesStraightToMainWithTheLink() {
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(app, SplashActivity.class).putExtra("url", "http://127.0.0.1/news")
                .putExtra("extra_from_activity_stack_navigator", 100).putExtra("extra_action_type", 5);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, start).setup().get();

        Intent main = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", main.getStringExtra("NEW_URL"));
        assertEquals(100, main.getIntExtra("extra_from_activity_stack_navigator", -1));
        assertEquals(5, main.getIntExtra("extra_action_type", -1));
        assertTrue(activity.isFinishing());
    }
}
