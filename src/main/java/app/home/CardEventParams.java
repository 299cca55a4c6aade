package app.home;

/**
 * Name, key and value of the last result-card show event, filled by ResultCardManager.
 */
public class CardEventParams {

    public static String eventName;

    public static String eventKey = "card";

    public static String eventValue;
}
