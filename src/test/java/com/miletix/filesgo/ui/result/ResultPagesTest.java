/*
 * Opens ResultCommonTransitionActivity with a shared set of extras and a result type, then checks
 * how it routes. Types 307, 328 and 326 are forwarded to their own pages with the extras kept, and
 * the common page finishes. Type 303 stays and fills its list with one card after the main looper
 * has idled. With no type, the list stays empty and a no-show image appears.
 */
package com.miletix.filesgo.ui.result;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.scene.internetbooster.ui.NetWorkSpeedResultActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostResultActivity;
import com.valdeza.activity.SavePowerResultActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * R-J1..R-J3: the common result page every feature starts, the shared page it shows, and the
 * action of its card.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultPagesTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    /**
     * Builds the launch Intent. The title "18%", content "x" and count 3 set here are the values
     * the assertions look for on the common page and on forwarded Intents.
     */
    private static Intent resultIntent(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), ResultCommonTransitionActivity.class)
                .putExtra("RESULT_TYPE", type)
                .putExtra("AD_INTERACTION_TYPE", 704)
                .putExtra("commontransition_bottomtitle_text", "18%")
                .putExtra("commontransition_bottomcontent_text", "x")
                .putExtra("count", 3);
    }

    private static ResultCommonTransitionActivity open(int type) {
        ActivityController<ResultCommonTransitionActivity> controller =
                Robolectric.buildActivity(ResultCommonTransitionActivity.class, resultIntent(type));
        // setup runs create, start and resume, so any forwarding has happened by the time this
        // returns.
        return controller.setup().get();
    }

    /** R-J1: types with their own page are handed on with all extras; the common page closes. */
    @Test
    public void typesWithOwnPageAreHandedOn() {
        Class<?>[] targets = {NotificationBoostResultActivity.class, NetWorkSpeedResultActivity.class,
                SavePowerResultActivity.class};
        int[] types = {307, 328, 326};
        // targets and types are paired by index.
        for (int i = 0; i < types.length; i++) {
            ResultCommonTransitionActivity page = open(types[i]);
            Intent next = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("RESULT_TYPE", -1));
            assertEquals("18%", next.getStringExtra("commontransition_bottomtitle_text"));
            assertEquals(3, next.getIntExtra("count", -1));
            assertTrue(page.isFinishing());
        }
    }

    /** R-J2: a junk result (303) is shown by the common page itself, with one card. */
    @Test
    public void junkResultShowsSharedPageWithOneCard() {
        ResultCommonTransitionActivity page = open(303);
        // No Intent was started, so the page handles type 303 itself.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertEquals("18%", ((TextView) page.findViewById(R.id.layout_common_result_text_title)).getText().toString());
        assertEquals("x", ((TextView) page.findViewById(R.id.layout_common_result_text_content)).getText().toString());
        // The share row is hidden on this page.
        assertEquals(View.GONE, page.findViewById(R.id.ll_share).getVisibility());

        // The card list is checked only after the main looper is advanced two seconds, which lets
        // delayed posts run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup list = page.findViewById(R.id.layout_common_result_rl);
        assertEquals(1, list.getChildCount());
        // With one card shown, the no-show image stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.result_no_show).getVisibility());

        // The back button closes the page.
        page.findViewById(R.id.layout_common_result_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** With no card picked (no RESULT_TYPE) the page shows the no-show image and an empty list. */
    @Test
    public void pageWithoutCardShowsNoShowImage() {
        ResultCommonTransitionActivity page = Robolectric.buildActivity(ResultCommonTransitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultCommonTransitionActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.result_no_show).getVisibility());
        // Without RESULT_TYPE no card is added, even after two seconds of looper time.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.layout_common_result_rl)).getChildCount());
    }

    /** R-J3: on a fresh install the card is the antivirus one; its button opens the fast scan. */
    @Test
    public void cardButtonOpensItsFeatureAndClosesPage() {
        ResultCommonTransitionActivity page = open(303);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The button lives inside the card, so it can be found only after the list is filled.
        TextView button = page.findViewById(R.id.item_common_result_new_btn);
        assertNotNull(button);
        assertEquals(page.getString(com.dranetix.av.R.string.string_scan_now), button.getText().toString());
        // The page is still open before the click, so the finish checked below comes from the
        // click.
        assertFalse(page.isFinishing());

        button.performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AntiVirusFastScanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
