package clfc;

import java.io.File;
import java.util.Set;

/**
 * File walks used by the rule expansion.
 */
public class FileScanner {

    private static final int MAX_DEPTH = 32;

    /**
     * Adds every regular file under dir (recursively) to out. depth is the current level; the walk
     * stops at a fixed depth so link loops end.
     */
    public static void collectFiles(String dir, Set<String> out, int depth) {
        if (dir == null || out == null || depth > MAX_DEPTH) {
            return;
        }
        File f = new File(dir);
        if (f.isFile()) {
            out.add(f.getAbsolutePath());
            return;
        }
        File[] children = f.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child.getAbsolutePath(), out, depth + 1);
            } else if (child.isFile()) {
                out.add(child.getAbsolutePath());
            }
        }
    }

    /**
     * Size of a file, or of everything under a directory; 0 when missing.
     */
    public static long getSize(String path) {
        if (path == null) {
            return 0;
        }
        return size(new File(path), 0);
    }

    private static long size(File f, int depth) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = depth > MAX_DEPTH ? null : f.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child, depth + 1);
            }
        }
        return total;
    }
}
