package app.home;

/**
 * The news tab. This build has no news page (MainActivity then keeps three pages), so it is off.
 */
public final class NewsConfig {
    private NewsConfig() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static void init() {
    }
}
