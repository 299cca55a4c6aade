/*
 * Holds a shared constant: the default source string.
 */
package app.home;

public class AnalyticsConstants {
    public static final String SOURCE_DEFAULT = "default";
}
