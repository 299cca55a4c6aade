/*
 * Hosts a BaseFragment subclass that records the name of each hook it receives, in call order. The
 * test checks that sequence after adding the fragment, after toggling setUserVisibleHint, and
 * after pausing the activity.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The page hooks of BaseFragment follow its lifecycle and its visibility in a pager. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        /**
         * The recorded hook names; the list is cleared between steps so each assertion sees only
         * that step's calls.
         */
        final List<String> hooks = new ArrayList<>();

        @Override
        protected void onFragmentResume() {
            hooks.add("resume");
        }

        @Override
        protected void onFragmentPause() {
            hooks.add("pause");
        }

        @Override
        protected void onFragmentShow() {
            hooks.add("show");
        }

        @Override
        protected void onFragmentHide() {
            hooks.add("hide");
        }

        @Override
        protected void onPageShow() {
            hooks.add("page");
        }

        @Override
        public void onFragmentDestroy() {
            hooks.add("destroy");
        }
    }

    @Test
    public void hooksFollowLifecycleAndVisibility() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        // The theme is set before setup, so the host already has the app theme when its views are
        // created.
        activity.setTheme(com.miletix.filesgo.R.style.AppTheme);
        controller.setup();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // Adding to a resumed activity gives resume, then show, then page.
        assertEquals("[resume, show, page]", page.hooks.toString());

        page.hooks.clear();
        page.setUserVisibleHint(false);
        // The repeated false adds nothing: only one hide is recorded, so hide and show fire only
        // when visibility changes.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals("[hide, show, page]", page.hooks.toString());
        assertEquals(activity, page.getHostContext());

        page.hooks.clear();
        controller.pause();
        // Pausing gives pause and then hide, with no show or page.
        assertEquals("[pause, hide]", page.hooks.toString());
    }
}
