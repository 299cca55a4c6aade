/*
 * Keeps a single directory-listing provider in a static field; setProvider replaces any earlier
 * one, and nothing in this class reads it back.
 */
package common;

import java.io.File;

/**
 * Holds the directory-listing provider set at start-up.
 */
public final class FileLister {
    private static FileListProvider provider;

    private FileLister() {
    }

    public interface FileListProvider {
        String[] listFiles(File file);
    }

    public static void setProvider(FileListProvider listProvider) {
        provider = listProvider;
    }

}
