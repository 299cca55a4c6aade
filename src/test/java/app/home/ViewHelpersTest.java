/*
 * Tests ViewUtils.runOnGlobalLayout, ViewUtils.polarOffset and WeakHandler under Robolectric,
 * idling the main looper to run layout passes and deliver messages. The WeakHandler tests use a
 * Recorder callback that logs each message's what. They check that messages reach the Recorder
 * while the test holds it, and that none arrive once it has been collected.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** ViewUtils and WeakHandler. */
@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {

    @Test
    public void globalLayoutCallbackRunsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        final int[] calls = {0};
        // The listener is set before the view is attached; it must fire on the first layout pass
        // and not on later ones.
        ViewUtils.runOnGlobalLayout(root, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calls[0]++;
            }
        });
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        // Adding a child and requesting layout causes another global layout pass, after which the
        // count must still be 1.
        root.addView(new View(activity));
        root.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);
    }

    @Test
    public void polarOffsetTurnsDegrees() {
        // From (0, 0) with radius 10 at 90 degrees: x = 0 + 10·cos 90° = 0 and y = 0 + 10·sin 90°
        // = 10.
        double[] p = ViewUtils.polarOffset(0, 0, 10, 90);
        assertEquals(0, p[0], 1e-9);
        assertEquals(10, p[1], 1e-9);
        // From (5, 5) with radius 2 at 180 degrees: 5 + 2·cos 180° = 3 and 5 + 2·sin 180° = 5.
        double[] q = ViewUtils.polarOffset(5, 5, 2, 180);
        assertEquals(3, q[0], 1e-9);
        assertEquals(5, q[1], 1e-9);
    }

    static class Recorder implements WeakHandler.Callback {
        /**
         * The list belongs to the test, so it can still be read after the Recorder is gone.
         */
        final List<Integer> whats;

        Recorder(List<Integer> whats) {
            this.whats = whats;
        }

        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
        }
    }

    @Test
    public void weakHandlerForwardsWhileTheCallbackLives() {
        List<Integer> whats = new ArrayList<>();
        Recorder recorder = new Recorder(whats);
        // The message is queued on the main looper and handled only when it is idled.
        new WeakHandler(recorder).sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, whats.size());
        assertEquals(1, (int) whats.get(0));
    }

    @Test
    public void weakHandlerDropsMessagesOfACollectedCallback() {
        List<Integer> whats = new ArrayList<>();
        Recorder recorder = new Recorder(whats);
        // The weak reference only tells the test whether the Recorder has been collected.
        WeakReference<Recorder> ref = new WeakReference<>(recorder);
        WeakHandler handler = new WeakHandler(recorder);
        // Clearing the local leaves the test no strong reference to the Recorder.
        recorder = null;
        // System.gc is only a request, so it is repeated up to 20 times until the reference
        // clears.
        for (int i = 0; i < 20 && ref.get() != null; i++) {
            System.gc();
        }
        handler.sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, whats.size());
    }
}
