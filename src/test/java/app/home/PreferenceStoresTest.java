/*
 * Checks that PreferenceUtils and PrefsUtils store values in the SharedPreferences files the
 * platform opens by name. The overloads without a file name use default_shared_prefs, and each
 * named file keeps its own keys apart from it.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One store, default_shared_prefs, and the named files of PrefsUtils. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoresTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void valuesCrossTheOverloadsInOneFile() {
        PreferenceUtils.putBoolean(ctx, "key_has_agreement_splash", true);
        // The put without a file name wrote to default_shared_prefs, so both the named getter and
        // the raw SharedPreferences see it.
        assertTrue(PreferenceUtils.getBoolean(ctx, "default_shared_prefs", "key_has_agreement_splash", false));
        assertTrue(ctx.getSharedPreferences("default_shared_prefs", Context.MODE_PRIVATE)
                .getBoolean("key_has_agreement_splash", false));

        // The value is above the int range, so it checks that the long is stored without being cut
        // down.
        long t = 1_700_000_000_123L;
        PreferenceUtils.putLong(ctx, "default_shared_prefs", "sp_home_back_guide_time", t);
        assertEquals(t, PreferenceUtils.getLong(ctx, "sp_home_back_guide_time", 0));

        // A named file is a store of its own.
        PreferenceUtils.putLong(ctx, "sp_network", "net_work_acc_last_show", 5L);
        // The default file has no such key, so the default 0 comes back.
        assertEquals(0L, PreferenceUtils.getLong(ctx, "net_work_acc_last_show", 0L));
        assertEquals(5L, PreferenceUtils.getLong(ctx, "sp_network", "net_work_acc_last_show", 0L));
    }

    @Test
    public void prefsUtilsKeepsEachFileApart() {
        PrefsUtils.putString("file_a", ctx, "k", "v");
        assertEquals("v", PrefsUtils.getString2("file_a", ctx, "k", null));
        assertNull(PrefsUtils.getString2("file_b", ctx, "k", null));
        // PrefsUtils wrote only to file_a, so the default file has no "k".
        assertFalse(ctx.getSharedPreferences("default_shared_prefs", Context.MODE_PRIVATE).contains("k"));
    }
}
