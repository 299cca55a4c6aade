/*
 * Tests the antivirus engine side from three angles: signature strings built by CertificateUtils,
 * the cloud-cache content provider reached through a ContentResolver, and the AVLInterface Java
 * API scanning an installed package made by AvTestSupport. Each test works on the Robolectric
 * application, so provider rows and installed packages belong to the test that created them.
 */
package com.cyroza.engine.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.cyroza.engine.scan.engine.ScanCallback;
import com.cyroza.engine.scan.engine.ScanResult;
import com.cyroza.engine.scan.engine.task.ContextEngineConfig;
import com.cyroza.engine.scan.engine.task.EngineConfig;
import com.dranetix.av.AvTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvlEngineSideTest {

    /** Self-signed RSA certificate, issuer CN=Test Signer with emailAddress=dev@example.com. */
    private static final String CERT = "MIICSjCCAbOgAwIBAgIUZL7J+Cnolxmc88g2hFcQ7R6l954wDQYJKoZIhvcNAQELBQAwNjEUMBIGA1UEAwwLVGVzdCBTaWduZXIxHjAcBgkqhkiG9w0BCQEWD2RldkBleGFtcGxlLmNvbTAgFw0yNjEyMTYwNjIyMTRaGA8yMTI2MTEyMjA2MjIxNFowNjEUMBIGA1UEAwwLVGVzdCBTaWduZXIxHjAcBgkqhkiG9w0BCQEWD2RldkBleGFtcGxlLmNvbTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA73LO4UYm2O+mFF+hXDLRoHCtl07jIrmdlWTsbCYnaewMrwiGYm8j+kaGv2KQYM+Bl+KNAEzm77dLTeeRe+FSuFHrcaek8OGRPSi8IOohtAmiG3TZQkdWaQKFlhsbYiZdOQuVSdCnitmj2vYn7xGmwp3H00vaYYZ4XjnxoOvG+HMCAwEAAaNTMFEwHQYDVR0OBBYEFPHnfRs2bGqatGoBkEI+5Fha2NJPMB8GA1UdIwQYMBaAFPHnfRs2bGqatGoBkEI+5Fha2NJPMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADgYEAgqdvNyb0zAc9FzHuhzWAghvVTWb7juDkqukRF6uIqz9vgy6S6KHMfYqiqHdpG2lfa/NFVTxmvHtQJx7bUs7BlCw5FDkuvStC5SHCdoudxMuT5RkCvVyi2+vSJXGnACCoeTzVofbHQRZwRCfFBtz/KVWDpodGmMcbvm6aMRr+0+s=";
    /**
     * Uppercase hex of the certificate's RSA modulus, the expected prefix of the signature string.
     */
    private static final String MODULUS = "EF72CEE14626D8EFA6145FA15C32D1A070AD974EE322B99D9564EC6C262769EC0CAF0886626F23FA4686BF629060CF8197E28D004CE6EFB74B4DE7917BE152B851EB71A7A4F0E1913D28BC20EA21B409A21B74D9424756690285961B1B62265D390B9549D0A78AD9A3DAF627EF11A6C29DC7D34BDA6186785E39F1A0EBC6F873";

    @Test
    public void certSignatureIsModulusAndDecodedIssuer() {
        byte[] der = Base64.decode(CERT, Base64.DEFAULT);
        // Expected: the modulus hex, the literal ?sign? separator, then the issuer's attributes as
        // name=value pairs joined by commas with emailAddress ahead of CN; bytes that are not a
        // certificate give null.
        assertEquals(MODULUS + "?sign?emailAddress=dev@example.com,CN=Test Signer", CertificateUtils.getCertSignature(der));
        assertNull(CertificateUtils.getCertSignature(new byte[]{1, 2, 3}));
    }

    @Test
    public void providerRoundTripAndFastHashUpdateReplaces() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.parse("content://com.miletix.filesgo.avlprovider/cloud_cache");
        ContentValues values = new ContentValues();
        values.put("fast_hash", "abc");
        values.put("virus_name", "Trojan/Android.Fake.a");
        values.put("danger_level", 1);
        // The first row inserted into an empty table gets id 1, returned as the last path segment
        // of the new URI.
        assertEquals("1", resolver.insert(table, values).getLastPathSegment());

        ContentValues replaced = new ContentValues();
        replaced.put("fast_hash", "abc");
        replaced.put("virus_name", "Adware/Android.Ads.b");
        // The update values carry no danger_level and the query below expects 0 for it, so the
        // update replaces the row and does not merge into it.
        resolver.update(table, replaced, "fast_hash = ?", new String[]{"abc"});
        // The query combines the row id in the path with the fast_hash selection and must still
        // find the single row.
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(table, "1"), null, "fast_hash = ?", new String[]{"abc"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Adware/Android.Ads.b", cursor.getString(cursor.getColumnIndex("virus_name")));
            assertEquals(0, cursor.getInt(cursor.getColumnIndex("danger_level")));
        }
        // An unknown table path yields a null cursor and not an exception.
        assertNull(resolver.query(Uri.parse("content://com.miletix.filesgo.avlprovider/other"), null, null, null, null));
    }

    @Test
    public void javaApiLoadsTheEngineScansAndKeepsTheVerdict() throws Exception {
        // The installed APK carries the test signature in assets/a.txt, so one detection is
        // expected.
        AvTestSupport.install("com.example.bad", "Bad App", true);
        Application app = RuntimeEnvironment.getApplication();
        AVLInterface avl = AVLInterface.getInstance();
        assertTrue(avl.initEngine(app, false));
        final int[] found = new int[1];
        EngineConfig config = new ContextEngineConfig(app, false).setScanScope(EngineConfig.SCOPE_INSTALLED_APPS);
        // A return of 0 and a single onVirusFound call are expected; the verdict is then kept and
        // can be fetched again by package name.
        assertEquals(0, avl.scanWithCallback(config, new ScanCallback() {
            @Override public void onStart(int total) { }
            @Override public void onScanFile(int index, String name, String path) { }
            @Override public void onVirusFound(ScanResult result) { found[0]++; }
            @Override public boolean isCancelled() { return false; }
            @Override public void onFinished(List<ScanResult> threats) { }
            @Override public void onCancelled(List<ScanResult> threats) { }
            @Override public void onError(List<ScanResult> threats, int errorCode) { }
        }));
        assertEquals(1, found[0]);
        assertEquals("Test/Android.Eicar.a", avl.getResult("com.example.bad").getVirusName());

        AVLScanOption option = new AVLScanOption();
        option.setScanMode(1);
        // Scan mode 1 is expected to produce this three-value option array.
        assertArrayEquals(new int[]{1, 0x7FFF, 2}, option.getScanOptionArray());
    }
}
