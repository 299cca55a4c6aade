/*
 * Joins the parts in order and skips null ones, so no parts or only nulls give an empty string.
 */
package clfc;

/**
 * String helpers of the rule engine.
 */
public class Strings {

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.toString();
    }
}
