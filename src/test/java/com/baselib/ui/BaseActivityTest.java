/*
 * Checks BaseActivity's window setup twice: once through the about screen with default behaviour,
 * and once through ImmersiveScreen, which overrides the immersive and stack-tracking hooks, so the
 * differences in flags, status bar colour and shouldTrackInStack follow from those overrides.
 */
package com.baselib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.ui.about.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Base screens (the about screen) colour the status bar, pick its icons, go immersive and count as active. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class ImmersiveScreen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the base class sees it during its own
            // creation.
            setTheme(com.miletix.filesgo.R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected boolean useImmersiveMode() {
            return true;
        }

        @Override
        public boolean shouldTrackInStack() {
            return false;
        }
    }

    @Test
    public void statusBarColourAndIcons() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(activity.getResources().getColor(com.miletix.filesgo.R.color.white),
                activity.getWindow().getStatusBarColor());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The light-status-bar flag asks for dark icons, matching the white bar asserted above.
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue(activity.shouldTrackInStack());
    }

    @Test
    public void immersiveScreenDrawsUnderTheStatusBar() {
        ImmersiveScreen activity = Robolectric.buildActivity(ImmersiveScreen.class).setup().get();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Immersive mode lays content out under the status bar and makes the bar transparent in
        // place of white.
        assertTrue((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertFalse(activity.shouldTrackInStack());
    }
}
