/*
 * Clicking a row handed to WifiShortcutHolder must raise the creation-success toast and leave
 * exactly one pinned shortcut, keyed by ShortcutHelper.SHORTCUT_KEY_WIFI, whose intent opens
 * WifiScanActivity.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.FrameLayout;

import com.albeno.wifi.R;
import com.albeno.wifi.ui.WifiScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiShortcutHolderTest {

    @Test
    public void rowPinsTheScanShortcut() {
        Application app = WifiTestSupport.app();
        FrameLayout row = new FrameLayout(app);
        // The holder is built only so that it acts on the row's click, and the instance itself is
        // dropped; the click below is what the test checks.
        new WifiShortcutHolder(app, row);
        row.performClick();

        assertEquals(app.getString(R.string.string_wifi_create_succ), ShadowToast.getTextOfLatestToast());
        // Read back from the shadow ShortcutManager, so the count of one also proves nothing else
        // was pinned in this fresh test application.
        List<ShortcutInfo> pinned = ((ShortcutManager) app.getSystemService(Context.SHORTCUT_SERVICE)).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(ShortcutHelper.SHORTCUT_KEY_WIFI, pinned.get(0).getId());
        assertEquals(WifiScanActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }
}
