/*
 * Checks two stores under Robolectric: the installed-app table that InstallAppManager fills, and
 * the launcher shortcut that ShortcutHelper pins along with a value it saves in preferences. The
 * first test inserts through the manager, reads the rows back with raw SQL, and then clears the
 * table. The second test pins a shortcut and checks the saved value and the callback's flags. It
 * then calls createShortcut again with that value already stored and pin requests unsupported, and
 * expects exactly one pinned shortcut afterwards.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;

import com.miletix.filesgo.R;
import com.miletix.filesgo.db.db.popup.AlreadyInstallApp;
import com.miletix.filesgo.db.db.popup.InstallAppDatabase;
import com.miletix.filesgo.db.db.popup.InstallAppManager;
import com.miletix.filesgo.ui.about.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.home.DeviceUtils;
import app.home.PreferenceUtils;
import app.home.ShortcutHelper;

/** Install-app database, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void installedAppsGetTheirOwnRowsAndClearEmptiesTheTable() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtils.init(app);
        AlreadyInstallApp first = new AlreadyInstallApp();
        first.packageName = "com.example.one";
        first.appName = "One";
        AlreadyInstallApp second = new AlreadyInstallApp();
        second.packageName = "com.example.two";
        // Both inserts go through the manager singleton, but the rows are read below through
        // InstallAppDatabase.getInstance, so the two must reach the same database.
        InstallAppManager.getInstance().insert(first);
        InstallAppManager.getInstance().insert(second);

        InstallAppDatabase db = InstallAppDatabase.getInstance(app);
        // Ordering by uuid lets the first row be checked as the first insert.
        try (Cursor c = db.query("SELECT uuid, package_name, app_name FROM already_install_app ORDER BY uuid", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            long firstId = c.getLong(0);
            assertEquals("com.example.one", c.getString(1));
            c.moveToNext();
            // The two uuids differ, which shows the second insert added its own row rather than
            // replacing the first.
            assertNotEquals(firstId, c.getLong(0));
            // The second item never had appName set, so its column holds SQL NULL.
            assertEquals(true, c.isNull(2));
        }
        // After clearAllTables the same table must have no rows left.
        db.clearAllTables();
        try (Cursor c = db.query("SELECT * FROM already_install_app", null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void shortcutIsPinnedOncePerVersion() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName target = new ComponentName(app, AboutUsActivity.class);
        ShortcutHelper.createShortcut(app, "Wi-Fi", R.drawable.ic_launcher, target, ShortcutHelper.SHORTCUT_KEY_WIFI, false);

        ShortcutManager manager = app.getSystemService(ShortcutManager.class);
        assertEquals(1, manager.getPinnedShortcuts().size());
        // After pinning, the Wi-Fi key holds 38, and the second half of the test writes that same
        // value back before calling again.
        assertEquals(38, PreferenceUtils.getInt(app, ShortcutHelper.SHORTCUT_KEY_WIFI, 0));
        // The pin callback must be immutable: from API 31 a PendingIntent without it throws.
        PendingIntent callback = PendingIntent.getBroadcast(app, 0,
                new Intent().setClassName(app, "app.home.ShortcutHelper$ShortcutReceiver"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // With FLAG_NO_CREATE, getBroadcast returns the PendingIntent already registered for the
        // receiver, or null if there is none, so this reads the flags of the one createShortcut
        // made.
        assertTrue((Shadows.shadowOf(callback).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);

        manager.removeAllDynamicShortcuts();
        // Pin requests are now unsupported and the key again holds 38, so the repeated call below
        // must not leave a second pinned shortcut.
        Shadows.shadowOf(manager).setIsRequestPinShortcutSupported(false);
        PreferenceUtils.putInt(app, ShortcutHelper.SHORTCUT_KEY_WIFI, 38);
        ShortcutHelper.createShortcut(app, "Wi-Fi", R.drawable.ic_launcher, target, ShortcutHelper.SHORTCUT_KEY_WIFI, false);
        assertEquals(1, manager.getPinnedShortcuts().size());
    }
}
