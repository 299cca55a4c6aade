/*
 * Checks that both signature readers and QuickZipNative compute the same value for a small zip.
 * The expected value is built by hand as an MD5 hex digest over a 20-byte little-endian record.
 * The record holds the length and CRC of classes.dex, then the length and CRC of
 * AndroidManifest.xml, then the length of the whole file.
 */
package com.welnora.sign.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipSignatureTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bothReadersAndTheQuickSignatureAgree() throws Exception {
        byte[] dex = "dex\n035 classes".getBytes(StandardCharsets.US_ASCII);
        byte[] manifest = "<manifest package=\"a.b\"/>".getBytes(StandardCharsets.US_ASCII);
        File apk = folder.newFile("a.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // This first entry has no part in the expected record, so its position and content
            // must not change the result.
            zip.putNextEntry(new ZipEntry("res/raw/x"));
            zip.write(new byte[]{1, 2, 3});
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest);
        }
        ByteBuffer summary = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        // The field order is fixed: for example, the 15-byte dex length fills the first four bytes
        // as 0f 00 00 00.
        summary.putInt(dex.length).putInt(crc(dex)).putInt(manifest.length).putInt(crc(manifest)).putInt((int) apk.length());
        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(summary.array())) {
            // For a negative byte, %02x adds 256, so -1 prints as ff rather than ffffffff.
            expected.append(String.format("%02x", b));
        }

        assertEquals(expected.toString(), ZipSignature.readSignature(apk.getPath()));
        assertEquals(expected.toString(), ZipSignature.readSignatureFallback(apk.getPath()));
        // The check runs right after the fallback reader returns and before the third reader opens
        // the file.
        assertFalse("the fallback reader left the file open", isOpen(apk));
        assertEquals(expected.toString(), QuickZipNative.computeSignature(apk.getPath()));
    }

    private static boolean isOpen(File file) throws Exception {
        // Lists the process's open descriptors through /proc on Linux and compares each link
        // target with the file path; a descriptor that closes during the scan throws and is
        // skipped.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).toString().equals(file.getAbsolutePath())) {
                        return true;
                    }
                } catch (Exception closedMeanwhile) {
                }
            }
        }
        return false;
    }

    private static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // The cast keeps the low 32 bits of the unsigned CRC, so the record holds the same four
        // bytes even when the int is negative.
        return (int) crc.getValue();
    }
}
