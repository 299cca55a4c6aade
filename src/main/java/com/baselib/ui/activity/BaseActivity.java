/*
 * Applies window settings in onCreate, reports start and stop to ActivityGuard, logs a page view
 * on each resume and adds a fade on finish. Subclasses steer all of this only through the
 * protected boolean and string hooks. Most hooks default to off or null, so a plain subclass gets
 * no immersive layout, no fade and no page logging.
 */
package com.baselib.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.home.ActivityGuard;
import app.home.Analytics;

/**
 * Base of the app's screens: status-bar colour and icons, immersive mode, window animations,
 * page-view logging and the started-activity count of ActivityGuard. Subclasses tune it through the
 * hooks; pairs of hooks that mean the same thing are read together.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isImmersive is Activity's own public hook (android:immersive), the synonym of useImmersiveMode.
        if (useImmersiveMode() || isImmersive()) {
            setStatusBarTranslucent(true);
        }
        // The fade runs only when one of the two transition switches and both enter switches are
        // on. With the defaults (false, false, false, true) nothing runs, so a subclass that turns
        // on only shouldShowEnterAnimation still gets no fade.
        if (showsWindowAnimation() && wantsEnterAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the call in onStop, so ActivityGuard's count goes up once each time a screen
        // is started and down once each time it is stopped.
        ActivityGuard.onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is logged without a page name. BasePageActivity returns its simple class name,
        // so its subclasses log on every resume.
        String page = getPageName();
        if (page != null) {
            Analytics.logPageView(page, getFunctionName(), getSubtitle());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityGuard.onActivityStopped();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so it replaces the exit transition of this finish. It
        // uses the same switch test as the enter fade.
        if (showsWindowAnimation() && wantsExitAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private boolean showsWindowAnimation() {
        return useDefaultTransition() || useWindowAnimation();
    }

    private boolean wantsEnterAnimation() {
        return shouldShowEnterAnimation() && useDefaultEnterAnimation();
    }

    private boolean wantsExitAnimation() {
        return shouldShowExitAnimation() && useDefaultExitAnimation();
    }

    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        // Clears the translucent flag and enables system-bar drawing, because the platform ignores
        // setStatusBarColor otherwise.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Dark status-bar icons on a light bar (true) or light icons (false). */
    protected void setLightStatusBar(boolean light) {
        // The light-status-bar flag exists only from API 23 (Android 6.0); older versions keep
        // their icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = getWindow().getDecorView();
        // Only the light-status-bar bit changes; the other system-UI bits are read and written
        // back unchanged.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Content drawn under a transparent status bar (true), or below it again (false). */
    protected void setStatusBarTranslucent(boolean translucent) {
        Window window = getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // true makes the bar transparent and lays the content out under it, with LAYOUT_STABLE
        // keeping the insets steady. false clears only the two layout bits and leaves the colour
        // and window flags as they are.
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Read together with useWindowAnimation; either one allows the enter and exit fades.
     */
    protected boolean useDefaultTransition() {
        return false;
    }

    protected boolean useImmersiveMode() {
        return false;
    }

    protected boolean useSwipeBack() {
        return false;
    }

    protected boolean shouldShowEnterAnimation() {
        return false;
    }

    protected boolean shouldShowExitAnimation() {
        return false;
    }

    protected boolean useWindowAnimation() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Defaults to true, so the enter fade is turned on through shouldShowEnterAnimation plus a
     * transition switch, and overriding this hook can only turn it off.
     */
    protected boolean useDefaultEnterAnimation() {
        return true;
    }

    protected boolean useDefaultExitAnimation() {
        return true;
    }

    protected boolean useDefaultNavigationBar() {
        return false;
    }

    protected boolean useDefaultStatusBar() {
        return false;
    }

    protected boolean isGuardEnabled() {
        return false;
    }

    protected boolean isTitleBarVisible() {
        return false;
    }

    /**
     * A non-null name turns on page-view logging in onResume, which also sends getFunctionName and
     * getSubtitle.
     */
    protected String getPageName() {
        return null;
    }

    protected String getSubtitle() {
        return null;
    }

    protected String getFunctionName() {
        return null;
    }

    /** Whether the app's activity stack counts this screen. */
    public boolean shouldTrackInStack() {
        return true;
    }
}
