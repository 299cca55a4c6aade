/*
 * Small string helpers for file paths: extension, File conversion and a trailing separator.
 */
package app.home;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {

    /** Lower-case extension without the dot; empty when there is none. */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot before the last slash belongs to a folder name, and a final dot has nothing after
        // it: "/a.b/c" and "a." both give "", while "/x/B.TXT" gives "txt".
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase();
    }

    public static File toFile(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static String appendSeparator(String path) {
        if (path == null) {
            // Null becomes the bare separator.
            return File.separator;
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
