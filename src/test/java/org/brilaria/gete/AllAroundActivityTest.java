/*
 * Drives the lock-screen page and its resident ball view. Each page is opened with the inner
 * action and a screen-off source while the power manager reports an interactive screen. The tests
 * check paging, ball clicks, the disabled flag and the values the ball view reports through its
 * callback. Broadcasts and started activities are read from the application's shadow.
 */
package org.brilaria.gete;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.card.BallItem;
import app.card.BallType;
import app.card.LockerSettings;
import app.home.AppContext;
import app.home.PreferenceUtils;

import com.miletix.filesgo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.brilaria.gete.ui.main.AllAroundActivity;
import org.brilaria.gete.ui.view.ResidentView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The lock-screen page and its resident balls. */
@RunWith(RobolectricTestRunner.class)
public class AllAroundActivityTest {
  private Application app;

  @Before
  public void setUp() {
      Consent.agree();
    app = RuntimeEnvironment.getApplication();
    AppContext.init(app);
    Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
  }

  private AllAroundActivity open() {
    Intent intent = new Intent(app, AllAroundActivity.class).setAction("inner_action").putExtra("extra_from", "screen_off");
    return Robolectric.buildActivity(AllAroundActivity.class, intent).setup().get();
  }

  private static BallItem ball(String key, BallType type, boolean redDot) {
    // Only the key, type and red-dot flag vary; the loopback URL ends in the key, so a test can
    // tell which ball opened.
    return new BallItem(key, type, key + " title", "http://127.0.0.1:1/" + key, "x", "lock", "t", redDot);
  }

  private static boolean unlockSent(Application app) {
    // Scans every broadcast the application has sent, not only the latest, for the unlock action.
    for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
      if ("com.taldario.locker.sdk.action.locker.unlock".equals(sent.getAction())) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void showsPageOneBackStaysAndSwipingToBlankPageUnlocks() {
    AllAroundActivity activity = open();
    ViewPager pager = activity.findViewById(R.id.aa_view_pager);
    // The pager opens on page 1 and back leaves it there with the page open; only moving to page 0
    // finishes the page and sends the unlock broadcast.
    assertEquals(1, pager.getCurrentItem());
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    assertEquals(1, pager.getCurrentItem());
    assertFalse(activity.isFinishing());

    pager.setCurrentItem(0, false);
    assertTrue(activity.isFinishing());
    assertTrue(unlockSent(app));
  }

  @Test
  public void ballThatOpensAnAppLeavesTheLockScreen() {
    AllAroundActivity activity = open();
    activity.allAroundView.residentView.bindBalls(
        Arrays.asList(ball("boost", BallType.TYPE_BOOST, false), ball("cpu", BallType.TYPE_CPU, true)), null);
    // The view id is looked up by name at run time. Clicking it must open the cpu ball, the second
    // in the list, with its URL in the url extra, and finish the lock page.
    activity.findViewById(app.getResources().getIdentifier("ball_two_1", "id", app.getPackageName())).performClick();
    Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
    assertEquals("http://127.0.0.1:1/cpu", opened.getStringExtra("url"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void disabledLockScreenFinishesOnResume() {
    PreferenceUtils.putBoolean(app, LockerSettings.KEY_DISABLED, true);
    // With the disabled flag stored, the page must be finishing as soon as setup returns.
    assertTrue(open().isFinishing());
  }

  @Test
  public void redDotFlagCountsEveryBallNotOnlyTheLast() {
    ResidentView view = new ResidentView(app);
    final List<Integer> states = new ArrayList<>();
    view.bindBalls(Arrays.asList(ball("scan", BallType.TYPE_SCAN, true), ball("rubbish", BallType.TYPE_RUBBISH, false),
        ball("boost", BallType.TYPE_BOOST, false)), states::add);
    // Each bind adds one callback value: the list with a red dot on its first ball reports 8, and
    // the later four-ball list with no dots adds 16.
    assertEquals(Arrays.asList(8), states);
    View first = view.findViewById(app.getResources().getIdentifier("ball_three_0", "id", app.getPackageName()));
    assertEquals(View.VISIBLE, first.findViewById(R.id.aa_resident_ball_dot).getVisibility());
    assertEquals("scan title", ((android.widget.TextView) first.findViewById(R.id.aa_resident_ball_title)).getText().toString());

    first.performClick();
    assertEquals("a tapped ball loses its dot", View.INVISIBLE,
        first.findViewById(R.id.aa_resident_ball_dot).getVisibility());

    ResidentView none = new ResidentView(app);
    none.bindBalls(Arrays.asList(ball("a", BallType.TYPE_CPU, false), ball("b", BallType.TYPE_CPU, false),
        ball("c", BallType.TYPE_CPU, false), ball("d", BallType.TYPE_CPU, false)), states::add);
    assertEquals(Arrays.asList(8, 16), states);
  }
}
