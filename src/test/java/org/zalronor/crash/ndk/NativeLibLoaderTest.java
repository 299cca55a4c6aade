/*
 * Exercises NativeLibLoader's two ways of finding a native library: searching a colon-separated
 * directory list, and copying lib/<target abi>/<name> out of an apk zip to a chosen path. Folders
 * come from a TemporaryFolder rule, so each run starts empty.
 */
package org.zalronor.crash.ndk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void libraryIsFoundInPathListOrExtractedFromApkForTargetAbi() throws Exception {
        File a = tmp.newFolder("a");
        File b = tmp.newFolder("b");
        Files.write(new File(b, "libx.so").toPath(), new byte[]{1});
        assertEquals(new File(b, "libx.so").getAbsolutePath(),
                NativeLibLoader.findLibraryPath("libx.so", a.getPath() + ":" + b.getPath()));
        // A name absent from every listed directory gives null.
        assertNull(NativeLibLoader.findLibraryPath("liby.so", a.getPath()));

        File apk = tmp.newFile("app.apk");
        byte[] so = {0x7f, 'E', 'L', 'F', 9};
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry path is built from getTargetAbi, so the test matches whatever ABI the
            // loader picks on this host.
            out.putNextEntry(new ZipEntry("lib/" + NativeLibLoader.getTargetAbi() + "/libx.so"));
            out.write(so);
            out.closeEntry();
        }
        File target = new File(a, "libx.so");
        // On success the target path passed in comes back, and the file holds exactly the entry's
        // bytes.
        assertEquals(target.getPath(), NativeLibLoader.extractLibrary(apk.getPath(), target.getPath(), "libx.so"));
        assertArrayEquals(so, Files.readAllBytes(target.toPath()));

        // an entry the apk lacks gives null and leaves no stale copy behind
        File stale = new File(a, "liby.so");
        Files.write(stale.toPath(), new byte[]{2});
        assertNull(NativeLibLoader.extractLibrary(apk.getPath(), stale.getPath(), "liby.so"));
        assertFalse(stale.exists());
    }
}
