package common;

/**
 * Marker class handed to OdinInitializer.init as the analytics service of the app.
 */
public class OdinAnalyticsService {
}
