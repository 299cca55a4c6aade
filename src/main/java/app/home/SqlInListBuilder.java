package app.home;

import java.util.Collection;

/**
 * Builds the value list of an SQL "in (...)" clause.
 */
public class SqlInListBuilder {

    /**
     * Joins the values with ','; quote wraps each in single quotes (quotes inside are doubled).
     * An empty or null collection gives "".
     */
    public static String build(Collection<?> values, boolean quote) {
        StringBuilder sb = new StringBuilder();
        if (values == null) {
            return "";
        }
        for (Object v : values) {
            if (v == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            if (quote) {
                sb.append('\'').append(String.valueOf(v).replace("'", "''")).append('\'');
            } else {
                sb.append(v);
            }
        }
        return sb.toString();
    }
}
