package app.home;

import com.scanengine.clean.files.ui.listitem.FileListItem;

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

    /**
     * Deletes a listed row: a row with children (a rule's pattern over a path) stands for its
     * children, and those are deleted; any other row is its own path.
     */
    public static void delete(FileListItem item) {
        if (item.children != null && !item.children.isEmpty()) {
            for (FileListItem file : item.children) {
                delete(file.path);
            }
        } else {
            delete(item.path);
        }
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
