/*
 * Builds paths inside the hera_crash folder under the app's private files directory, and can
 * create that folder on request.
 */
package app.home;

import android.content.Context;

import java.io.File;

/**
 * The crash dir: files/hera_crash in the app's private storage.
 */
public class FileHelper {

    private static final String CRASH_DIR = "hera_crash";

    /**
     * Builds the path only; the folder is created by createDirs.
     */
    static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), CRASH_DIR);
    }

    public static File getFile(Context context, String name) {
        return new File(getCrashDir(context), name);
    }

    public static void createDirs(Context context) {
        // mkdirs also creates any missing parent folders; its result is not checked, so a folder
        // that already exists is not treated as an error.
        getCrashDir(context).mkdirs();
    }
}
