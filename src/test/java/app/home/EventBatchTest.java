/*
 * Builds EventBatch objects from AppEvent lists and an extras Bundle, then checks the priority and
 * upload groups they produce. Each distinct module becomes one AppEventsUploadTask, and non-empty
 * extras add a trailing BundleStateTask named ALEX_STATES. Both kinds serialize through
 * AlexTask.toBytes.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Batches get their priority and one group per module plus the states group. */
@RunWith(RobolectricTestRunner.class)
public class EventBatchTest {

    /**
     * Only the module differs between the events built here; all other constructor values are
     * fixed.
     */
    private static AppEvent event(String module) {
        return new AppEvent(67240565, 1000L, 1, "v", 38, "1.4.4.1601", "default", module);
    }

    @Test
    public void groupsPerModuleThenStates() {
        Bundle extras = new Bundle();
        extras.putString("state", "on");
        List<AppEvent> events = Arrays.asList(event("home"), event("junk"), event("home"));
        // Three events in two modules, with home appearing twice, must collapse into two module
        // groups.
        EventBatch batch = new EventBatch(events, extras, "batch", 2);

        // Events together with extras give priority 1.
        assertEquals(1, batch.getPriority());
        List<EventGroup> groups = batch.getGroups();
        assertEquals(3, groups.size());
        Set<String> modules = new HashSet<>();
        // The module groups come first but in no fixed order, so their names are compared as a
        // set.
        for (EventGroup g : groups.subList(0, 2)) {
            assertTrue(g instanceof AppEventsUploadTask);
            modules.add(g.getModuleName());
        }
        assertEquals(new HashSet<>(Arrays.asList("home", "junk")), modules);
        EventGroup states = groups.get(2);
        assertTrue(states instanceof BundleStateTask);
        assertEquals("ALEX_STATES", states.getModuleName());
        // The states group is built through AlexTask.build and finishes its record.
        assertTrue(((AlexTask) states).toBytes().length > 0);
        assertTrue(((AlexTask) groups.get(0)).toBytes().length > 0);
        assertTrue(batch.hasExtendedParameters());
    }

    @Test
    public void priorityFollowsContent() {
        Bundle extras = new Bundle();
        extras.putInt("x", 1);
        // Extras with no events give priority 2; null events with an empty bundle give 0 and no
        // groups.
        assertEquals(2, new EventBatch(Collections.<AppEvent>emptyList(), extras, "b", 1).getPriority());
        EventBatch empty = new EventBatch(null, new Bundle(), "b", 1);
        assertEquals(0, empty.getPriority());
        assertTrue(empty.getGroups().isEmpty());
        assertFalse(empty.hasExtendedParameters());
        // A null event list emits nothing, so the record is never finished.
        assertEquals(0, new AppEventsUploadTask("m", null).toBytes().length);
    }
}
