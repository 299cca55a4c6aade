package com.miletix.filesgo.ui.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.miletix.filesgo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * R-J4: which card ResultCardManager.pickCard gives a result page, and the prefs it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCardManagerTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("default_shared_prefs", 0);
    }

    private ResultCard pick(int page) {
        return ResultCardManager.getInstance().pickCard(app, page);
    }

    /** A page without a priority list (326) rotates through the fallback cards 1, 4, 5, 6. */
    @Test
    public void pageWithoutPriorityRotatesFallbackCards() {
        int[] expected = {1, 4, 5, 6, 1};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], pick(326).getType());
            assertEquals(i % 4, prefs.getInt("key_last_common_result_safe_index", -1));
        }
    }

    /** The first due card in priority order is taken once per cycle and leaves the pool. */
    @Test
    public void priorityCardIsShownOncePerCycle() {
        prefs.edit().putString("key_has_show_result_list_card", "2").commit();

        assertEquals(1, pick(307).getType());
        assertEquals("2,1", prefs.getString("key_has_show_result_list_card", ""));
        String pool = prefs.getString("key_should_show_result_list_card", "");
        assertFalse(pool, ("," + pool + ",").contains(",1,"));
        // WhatsApp and Facebook are not installed, so their cards never enter the pool.
        assertFalse(pool, pool.contains("8") || pool.contains("9"));

        // 1 and 2 are shown, 3 is never due, 4 (never cleaned) is next.
        assertEquals(4, pick(307).getType());
        assertEquals("2,1,4", prefs.getString("key_has_show_result_list_card", ""));
        assertEquals(-1, prefs.getInt("key_last_common_result_safe_index", -1));
    }

    /** The feature just used is not advertised on its own page, not even as the fallback. */
    @Test
    public void ownFeatureIsSkippedOnItsResultPage() {
        prefs.edit().putString("key_has_show_result_list_card", "1,2,5,6,7").commit();
        assertEquals(4, pick(305).getType());

        prefs.edit().putString("key_has_show_result_list_card", "1,2,5,6,7")
                .putString("key_should_show_result_list_card", "")
                .putInt("key_last_common_result_safe_index", 0).commit();
        // Junk page: card 4 was just used, so the fallback rotation also steps over 4 to 5.
        assertEquals(5, pick(303).getType());
        assertEquals(2, prefs.getInt("key_last_common_result_safe_index", -1));
    }

    /** After reset_time_gap (one day) the shown list starts over. */
    @Test
    public void shownCardsResetAfterADay() {
        prefs.edit()
                .putLong("key_last_common_result_reset_time", System.currentTimeMillis() - 25 * 3600_000L)
                .putString("key_has_show_result_list_card", "1")
                .commit();
        assertEquals(1, pick(307).getType());
        assertEquals("1", prefs.getString("key_has_show_result_list_card", ""));
    }

    /** The charging card shows below the battery threshold (50 %), titled start_str. */
    @Test
    public void batteryCardFollowsBatteryLevel() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 200));
        prefs.edit().putString("key_has_show_result_list_card", "1,2,3,4,5,6").commit();
        ResultCard card = pick(302);
        assertEquals(7, card.getType());
        assertEquals(app.getString(R.string.start_str), card.title);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 160).putExtra(BatteryManager.EXTRA_SCALE, 200));
        prefs.edit().putString("key_has_show_result_list_card", "1,2,3,4,5,6")
                .putString("key_should_show_result_list_card", "").commit();
        assertEquals(1, pick(302).getType());
    }
}
