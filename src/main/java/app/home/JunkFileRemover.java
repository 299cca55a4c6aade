package app.home;

import java.io.File;

/**
 * Deletes junk files and directories.
 */
public class JunkFileRemover {

    /**
     * Deletes a file, or a directory with everything under it. Returns true when nothing is left.
     */
    public static boolean delete(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
