package app.home;

/**
 * The short-video junk card on the home page. Its scan runs beside the main scan whenever the
 * card is offered, which this build does.
 */
public final class ShortVideoConfig {
    private ShortVideoConfig() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
