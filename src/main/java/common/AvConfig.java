package common;

/**
 * Antivirus engine settings; the app uses the defaults.
 */
public class AvConfig {
    public static final AvConfig DEFAULT = new AvConfig();
}
