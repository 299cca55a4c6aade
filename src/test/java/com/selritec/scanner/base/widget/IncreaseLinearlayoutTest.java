/*
 * Checks that IncreaseLinearlayout calls its size listener only after both completeScan and
 * finishIncrease, and then exactly once, with the final size. Size updates are made on a worker
 * thread, and the listener is observed on the main looper after fake time passes.
 */
package com.selritec.scanner.base.widget;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncreaseLinearlayoutTest {

    @Test
    public void listenerHearsOnlyTheFinalSizeOnce() throws Exception {
        IncreaseLinearlayout counter = new IncreaseLinearlayout(RuntimeEnvironment.getApplication());
        final List<Long> heard = new ArrayList<>();
        counter.setSizeChangeListener(new IncreaseLinearlayout.SizeChangeListener() {
            @Override
            public void onSizeChange(long size) {
                heard.add(size);
            }
        });

        // Scan threads count up and confirm group sizes.
        Thread scan = new Thread(() -> {
            // Adds of 10 and 20 followed by resizes to 25 and 15 are expected to settle at a final
            // size of 40.
            counter.addSize(10);
            counter.addSize(20);
            counter.setResize(25);
            counter.setResize(15);
        });
        scan.start();
        // Joining the thread makes sure every update is in place before the main looper runs.
        scan.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Without completeScan and finishIncrease, two seconds of fake time must bring no callback
        // at all.
        assertTrue(heard.isEmpty());

        counter.completeScan();
        counter.finishIncrease();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, heard.size());
        assertEquals(40L, (long) heard.get(0));
    }
}
