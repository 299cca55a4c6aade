package clfc;

/**
 * Normalises a rule path part: trimmed, '\\' turned into '/', no leading or trailing '/', no
 * repeated '/'.
 */
public class PathFormatter {

    public static String format(String path) {
        if (path == null) {
            return null;
        }
        String s = path.trim().replace('\\', '/');
        while (s.contains("//")) {
            s = s.replace("//", "/");
        }
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
