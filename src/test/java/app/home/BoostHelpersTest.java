/*
 * Tests the used-memory share from MemoryUtils, the notice that ProcessNotifier posts for running
 * apps, and BoostManager posting that notice when memory is high. The ActivityManager and
 * NotificationManager involved are Robolectric shadows.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.miletix.filesgo.ui.ui.BoostManager;
import com.miletix.filesgo.ui.ui.MemoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BoostHelpersTest {

    /**
     * Sets the totals that the shadowed ActivityManager returns from getMemoryInfo.
     */
    private static void memory(Context context, long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * The used-memory share; the notice of stoppable apps, which the boost screen's
     * key_notification clears; the boost manager announcing them when memory is high.
     */
    @Test
    public void memoryShareAndTheNoticeOfStoppableApps() throws Exception {
        Application app = BoostTestSupport.app();
        memory(app, 4000, 987);
        // Used memory is (4000 - 987) / 4000 = 0.75325; a second argument of 1 gives 0.753 and 0
        // gives 0.75.
        assertEquals(0.753f, MemoryUtils.getUsedMemoryPercent(app, 1), 0.00001f);
        assertEquals(0.75f, MemoryUtils.getUsedMemoryPercent(app, 0), 0.00001f);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With an empty second list nothing is posted. With "b" in it, one notice is posted whose
        // text is the plural for 3 with the arguments 3 and 1.
        ProcessNotifier.notifyProcesses(app, Arrays.asList("a", "b", "c"), Collections.<String>emptyList());
        assertEquals(0, shadowOf(nm).size());
        ProcessNotifier.notifyProcesses(app, Arrays.asList("a", "b", "c"), Arrays.asList("b"));
        Notification n = shadowOf(nm).getNotification(ProcessNotifier.NOTIFICATION_TAG,
                NotificationHelper.notificationId(ProcessNotifier.NOTIFICATION_TAG));
        assertEquals(app.getResources().getQuantityString(com.miletix.filesgo.R.plurals.boost_apps_running, 3, 3, 1),
                shadowOf(n).getContentText().toString());
        // Clearing by the same tag removes the notice, leaving the shadow with none.
        NotificationHelper.clearNotification(ProcessNotifier.NOTIFICATION_TAG);
        assertEquals(0, shadowOf(nm).size());

        BoostTestSupport.install(app, "com.example.game", false);
        BoostTestSupport.running(app, "com.example.game", BoostTestSupport.CACHED);
        // 400 free of 4000 means 90 percent used, with one cached non-system app running.
        memory(app, 4000, 400);
        BoostManager.getInstance(app).init();
        // init's work does not finish on the test thread, so the loop polls every 20 ms for up to
        // five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(nm).size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(nm).size());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A null background package means killBackgroundProcesses was never called.
        assertNull("nothing stopped without the user", shadowOf(am).getBackgroundPackage());
    }
}
