/*
 * Pins the exact output of the size, time, path and file-type helpers for a few inputs, so any
 * change in rounding, units or case handling shows up here.
 */
package app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The size, time, path and file-type rules the list rows and preview screens show. */
@RunWith(RobolectricTestRunner.class)
public class FormattersTest {

    @Test
    public void sizesAndTimes() {
        // Sizes step by 1024 and show one decimal from KB up, while bytes show none; 1536 splits
        // into 1.5 and KB.
        assertEquals("1.0 MB", SizeFormatter.formatSize(1024L * 1024));
        assertEquals("512 B", SizeFormatter.formatSize(512));
        assertArrayEquals(new String[]{"1.5", "KB"}, SizeFormatter.splitSize(1536));
        assertArrayEquals(new String[]{"2.0", "GB"}, SizeFormatter.formatSizeParts(2L * 1024 * 1024 * 1024));
        // 65000 ms is 01:05 as minutes and seconds, 3601000 ms is 1:00:01 with an hour field, and
        // exactly one day of milliseconds counts as 1.
        assertEquals("01:05", TimeUtils.formatTime(65_000));
        assertEquals("1:00:01", DateFormatter.formatDuration(3_601_000));
        assertEquals(1, TimeUtils.daysBetween(0L, 24L * 3600 * 1000));
    }

    @Test
    public void pathsAndFileTypes() {
        // The extension is taken after the last dot of the file name and lower-cased, so the
        // dotted folder name does not count and README yields an empty string.
        assertEquals("docx", PathUtils.getExtension("/sdcard/a.b/Report.DOCX"));
        assertEquals("", PathUtils.getExtension("/sdcard/a.b/README"));
        assertEquals("/sdcard/x/", PathUtils.appendSeparator("/sdcard/x"));
        assertEquals("/sdcard/x/", PathUtils.appendSeparator("/sdcard/x/"));
        assertTrue(FileTypeUtils.isDoc("DOCX"));
        assertTrue(FileTypeUtils.isArchive(FileTypeUtils.normalizeExtension(".Zip")));
        assertFalse(FileTypeUtils.isPdf("doc"));
        assertTrue(FileTypeUtils.isZip(FileTypeUtils.getMimeType("zip")));
        assertTrue(FileTypeUtils.isImage(FileTypeUtils.getMimeType("png")));
        // Neither file exists, so the type has to come from the file name alone.
        assertTrue(FileTypeUtils.isVideo(FileTypeUtils.getFileType(new File("/sdcard/DCIM/clip.mp4"))));
        assertFalse(FileTypeUtils.isVideo(FileTypeUtils.getFileType(new File("/sdcard/song.mp3"))));
    }
}
