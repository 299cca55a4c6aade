package app.home;

/**
 * Signal event posted to the EventBus when the notification cleaner is
 * opened; receivers refresh the notification cleaner entry.
 */
public class NotificationGoneEvent {
    // Intentionally empty – serves as a signal event via EventBus.
}
