/*
 * Registers a Receiver on the default EventBus, posts one instance of each shared event type, and
 * checks that each reaches its matching subscriber, in posting order, with its fields intact.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shared EventBus events reach @Subscribe methods with their fields. */
@RunWith(RobolectricTestRunner.class)
public class CoreEventsTest {

    public static class Receiver {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onValue(ValueHolder event) {
            got.add(event);
        }

        @Subscribe
        public void onBoost(BoostEvent event) {
            got.add(event);
        }

        @Subscribe
        public void onGone(NotificationGoneEvent event) {
            got.add(event);
        }

        @Subscribe
        public void onEmpty(EmptyEvent event) {
            got.add(event);
        }
    }

    private final Receiver receiver = new Receiver();

    @After
    public void tearDown() {
        // The default bus is process-wide, so a receiver left registered would keep getting events
        // posted by later tests.
        EventBus.getDefault().unregister(receiver);
    }

    @Test
    public void eventsAreDeliveredWithTheirFields() {
        EventBus.getDefault().register(receiver);
        ValueHolder startScan = new ValueHolder(1);
        BoostEvent boost = new BoostEvent(1);
        NotificationGoneEvent gone = new NotificationGoneEvent();
        EmptyEvent empty = new EmptyEvent();
        // With the default posting thread mode, delivery happens on this thread before post
        // returns, so got is complete for the assertions.
        EventBus.getDefault().post(startScan);
        EventBus.getDefault().post(boost);
        EventBus.getDefault().post(gone);
        EventBus.getDefault().post(empty);

        assertEquals(4, receiver.got.size());
        assertSame(startScan, receiver.got.get(0));
        assertEquals(1, ((ValueHolder) receiver.got.get(0)).getValue());
        assertEquals(1, ((BoostEvent) receiver.got.get(1)).actionType);
        assertTrue(receiver.got.get(2) instanceof NotificationGoneEvent);
        assertTrue(receiver.got.get(3) instanceof EmptyEvent);
    }
}
