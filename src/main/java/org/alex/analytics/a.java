package org.alex.analytics;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Timed tracks of the analytics SDK: a().b() gives the tracker; a(track) starts a track and
 * b(track) gives its recorder, whose a(eventId, bundle) logs the event with the elapsed time.
 */
public class a {

    private static final a INSTANCE = new a();
    private final Tracker tracker = new Tracker();

    public static a a() {
        return INSTANCE;
    }

    public Tracker b() {
        return tracker;
    }

    public static class Tracker {
        private final Map<String, Long> starts = new HashMap<>();

        /** Starts (or restarts) the track. */
        public synchronized void a(String track) {
            starts.put(track, SystemClock.elapsedRealtime());
        }

        public synchronized Recorder b(String track) {
            Long start = starts.get(track);
            return new Recorder(start == null ? -1L : SystemClock.elapsedRealtime() - start);
        }
    }

    public static class Recorder {
        private final long elapsed;

        Recorder(long elapsed) {
            this.elapsed = elapsed;
        }

        public void a(int eventId, Bundle bundle) {
            Bundle event = bundle == null ? new Bundle() : new Bundle(bundle);
            if (elapsed >= 0) {
                event.putLong("duration_l", elapsed);
            }
            AlexAnalytics.logEvent(eventId, event);
        }
    }
}
