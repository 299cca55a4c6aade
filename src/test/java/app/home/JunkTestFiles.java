/*
 * Helpers for tests that need real files and background work: root() gives the external storage
 * directory, write() makes zero-filled files under it, and deleteAll() removes a tree. waitFor()
 * keeps the main looper turning while it polls a condition, so results that background threads
 * post to it can arrive.
 */
package app.home;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Files the junk tests create under the test's external storage, and waiting for the scan threads.
 */
public final class JunkTestFiles {

    private JunkTestFiles() {
    }

    public static File root() {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        return root;
    }

    public static File write(String relative, int size) throws Exception {
        File f = new File(root(), relative);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file holds size zero bytes, so its length is exactly size, e.g. write("a/b.log",
            // 4096) gives a 4096-byte file.
            out.write(new byte[size]);
        }
        return f;
    }

    public static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                // Children go first because File.delete does not remove a directory that still has
                // entries.
                deleteAll(c);
            }
        }
        f.delete();
    }

    /**
     * Runs the main looper (with its delayed tasks) while background threads work, until done.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            // idleFor moves the looper clock on by 100 ms so delayed posts come due, and the short
            // sleep lets the worker threads run before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
