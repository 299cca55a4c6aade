/*
 * Drives the notification boost flow and the two result pages it can lead to. BoostTestSupport
 * sets up installed and running packages, and the activity is run until it finishes. The shadow
 * ActivityManager and the started Intent then show what was stopped and which extras reached
 * ResultCommonTransitionActivity. After BoostHelper.markBoosted, the flow stops nothing and
 * reports the optimized text. The last two tests launch NotificationBoostResultActivity and
 * SavePowerResultActivity directly with the extras the common page passes on.
 */
package com.miletix.filesgo.ui.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.home.BoostTestSupport;
import app.home.PreferenceUtils;

import com.miletix.filesgo.R;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.miletix.filesgo.ui.ui.BoostHelper;
import com.valdeza.activity.SavePowerResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationBoostActivityTest {

    /** Stops the background user app, plays the boost and opens the RAM result page. */
    @Test
    public void boostsThenOpensTheRamResult() throws Exception {
        Application app = BoostTestSupport.app();
        BoostTestSupport.install(app, "com.example.game", false);
        BoostTestSupport.install(app, "com.example.maps", false);
        // The game is cached and the maps app is in the foreground, so only the game should be
        // stopped.
        BoostTestSupport.running(app, "com.example.game", BoostTestSupport.CACHED, "com.example.maps", BoostTestSupport.FOREGROUND);

        ActivityController<NotificationBoostActivity> controller = Robolectric.buildActivity(NotificationBoostActivity.class,
                new Intent(app, NotificationBoostActivity.class).putExtra("key_statistic_constants_from_source", "Notification")).setup();
        // Runs the boost until the activity calls finish, so the follow-up launch has been
        // recorded before the checks.
        BoostTestSupport.runUntilFinishing(controller);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow remembers the package passed to killBackgroundProcesses, and only the cached
        // game is expected.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultCommonTransitionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(307, next.getIntExtra("RESULT_TYPE", 0));
        assertEquals(704, next.getIntExtra("AD_INTERACTION_TYPE", 0));
        // count is 1 because one of the two running packages was stopped.
        assertEquals(1, next.getIntExtra("count", 0));
        assertEquals("Notification", next.getStringExtra("key_statistic_constants_from_source"));
        assertEquals(app.getString(R.string.junk_memory), next.getStringExtra("commontransition_title_text"));
        ArrayList<ProcessRunningInfo> running = next.getParcelableArrayListExtra("extra_process_running_info");
        // Both running packages are passed on, while only the foreground one is listed as not
        // stopped.
        assertEquals(2, running.size());
        assertEquals(java.util.Arrays.asList("com.example.maps"), next.getStringArrayListExtra("extra_non_stopped_running_info"));
        assertTrue(next.getStringExtra("commontransition_bottomtitle_text").endsWith("%"));
        assertTrue(PreferenceUtils.getLong(app, "already_booster_time", 0L) > 0);
    }

    /** Right after a boost nothing is stopped again and the result page opens at once. */
    @Test
    public void recentBoostGoesStraightToTheResult() throws Exception {
        Application app = BoostTestSupport.app();
        BoostTestSupport.install(app, "com.example.game", false);
        BoostTestSupport.running(app, "com.example.game", BoostTestSupport.CACHED);
        // Marks a boost as just done, so the activity below stops nothing.
        BoostHelper.markBoosted(app);

        ActivityController<NotificationBoostActivity> controller = Robolectric.buildActivity(NotificationBoostActivity.class).setup();
        BoostTestSupport.runUntilFinishing(controller);

        // No package was passed to killBackgroundProcesses, even though the game is cached.
        assertNull(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("count", -1));
        // With nothing stopped, the bottom title is the optimized string rather than a percentage.
        assertEquals(app.getString(R.string.string_optimized), next.getStringExtra("commontransition_bottomtitle_text"));
    }

    @Test
    public void boostTextsByFreedMemoryCountOrPercent() {
        Application app = BoostTestSupport.app();
        // get without setup only constructs the activity, since the text builders need no
        // lifecycle or views.
        NotificationBoostActivity activity = Robolectric.buildActivity(NotificationBoostActivity.class).get();
        // Called with 0 and 3, the first builder shows the count: "3" followed by " apps boosted".
        String[] byCount = activity.buildBoostTexts(app, 0, 3);
        assertEquals("3", byCount[0]);
        assertEquals(" apps boosted", byCount[1]);
        // The alternate builder shows the 18 as "18%", with "Freed " as the second text.
        String[] byPercent = activity.buildBoostTextsAlt(app, 18, 3);
        assertEquals("18%", byPercent[0]);
        assertEquals("Freed ", byPercent[1]);
        // With both numbers zero, the alternate builder falls back to the optimized string.
        assertEquals(app.getString(R.string.string_optimized), activity.buildBoostTextsAlt(app, 0, 0)[0]);
    }

    /** Title at 40 sp, the share sheet opened once. */
    @Test
    public void ramResultPageShowsTheBoostAndSharesOnce() {
        Application app = BoostTestSupport.app();
        NotificationBoostResultActivity page = Robolectric.buildActivity(NotificationBoostResultActivity.class,
                new Intent(app, NotificationBoostResultActivity.class)
                        .putExtra("commontransition_bottomtitle_text", "18%")
                        .putExtra("commontransition_bottomcontent_text", "Freed")).setup().get();
        TextView title = page.findViewById(R.id.layout_common_result_text_title);
        assertEquals("18%", title.getText().toString());
        // The 40 sp is converted with the device metrics because TextView reports its size in
        // pixels, which keeps the check valid at any density.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, app.getResources().getDisplayMetrics()),
                title.getTextSize(), 0.01f);
        assertEquals("Freed", ((TextView) page.findViewById(R.id.layout_common_result_text_content)).getText().toString());

        page.findViewById(R.id.ll_share).performClick();
        // The share click commits a fragment transaction, and running pending transactions first
        // makes the fragment count reliable.
        page.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
    }

    /** Only the title shows; a launch without extras does not fail. */
    @Test
    public void powerResultPageShowsTheTitleOnly() {
        Application app = BoostTestSupport.app();
        SavePowerResultActivity page = Robolectric.buildActivity(SavePowerResultActivity.class,
                new Intent(app, SavePowerResultActivity.class).putExtra("commontransition_bottomtitle_text", "2 apps stopped")).setup().get();
        assertEquals("2 apps stopped", ((TextView) page.findViewById(R.id.layout_common_result_text_title)).getText().toString());
        // Only the title extra is given, and the content view stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.layout_common_result_text_content).getVisibility());

        // A launch with no extras at all must get through setup without throwing.
        Robolectric.buildActivity(SavePowerResultActivity.class, new Intent(app, SavePowerResultActivity.class)).setup();
    }
}
