/*
 * Drives CrashUploader.uploadAll against a MockWebServer and checks the wire format and what
 * becomes of each kind of pending report: queued crash zips, data sources saved to disk, and a
 * live source on the bean. uploadAll returns true when all pending work was sent or there was
 * none, and false when a send failed. Sent zips and saved sources are deleted, live ones marked,
 * failed ones kept, and unreadable zips dropped. Each test gets a fresh server and a bean pointing
 * at it.
 */
package org.zalronor.crash.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import app.home.CommonUtils;
import app.home.CrashFileManager;
import app.home.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashUploaderTest {
    /**
     * URL-safe alphabet, no padding and no line breaks, matching how the uploader encodes the
     * query and body, so decode reverses them exactly.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private UploadBean bean;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        bean = CrashTestData.bean(server.url("/report_v2.php").toString());
        CrashTestData.NativeSource.uploaded.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String decode(String b64) {
        return new String(Base64.decode(b64, FLAGS), StandardCharsets.UTF_8);
    }

    private RecordedRequest take() throws InterruptedException {
        // Waits at most one second and returns null if nothing arrived, so a missing request fails
        // on the next dereference instead of hanging.
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    @Test
    public void queuedCrashZipIsPostedInWireFormatAndDeleted() throws Exception {
        File zip = CrashTestData.crashZip(context, "1.zip", "java.lang.RuntimeException: boom");
        String zipKey = CommonUtils.fileKey(zip);
        String zipText = CommonUtils.readText(zip);
        server.enqueue(new MockResponse().setResponseCode(200));

        assertTrue(new CrashUploader(context, bean).uploadAll());

        RecordedRequest request = take();
        assertEquals("POST", request.getMethod());
        assertEquals("/report_v2.php", request.getRequestUrl().encodedPath());
        String info = decode(request.getRequestUrl().queryParameter("p"));
        // p decodes to a form-style string of bean fields, a numeric t, and n equal to the md5 of
        // product, file key and mobile joined by underscores, here md5 of p_<key>_mobile.
        assertTrue(info, info.matches("sp=p&o=android&i=d&v=1\\.0&c=c&t=\\d+&n=" + CommonUtils.md5("p_" + zipKey + "_mobile")));
        assertEquals(CommonUtils.userAgent.get(), request.getHeader("User-Agent"));
        assertTrue(request.getHeader("Content-Type").startsWith("text/plain"));
        // The body is two Base64 parts joined by @: the crash log text first, then the whole file
        // as readText returns it.
        String[] body = request.getBody().readUtf8().split("@");
        assertEquals("java.lang.RuntimeException: boom", decode(body[0]));
        assertEquals(zipText, decode(body[1]));
        assertFalse(zip.exists());
    }

    @Test
    public void failingServerKeepsZipForNextRunAndBrokenFileIsDropped() throws Exception {
        File good = CrashTestData.crashZip(context, "2.zip", "trace");
        File broken = FileHelper.getFile(context, "3.zip");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        // One response is queued because only the good zip reaches the network; the broken file is
        // deleted without a request.
        server.enqueue(new MockResponse().setResponseCode(500));

        assertFalse(new CrashUploader(context, bean).uploadAll());

        assertEquals(1, server.getRequestCount());
        assertTrue(good.exists());
        assertFalse(broken.exists());
    }

    @Test
    public void savedNativeReportStaysUntilServerAcceptsIt() throws Exception {
        File saved = FileHelper.getFile(context, "Native_saved");
        CrashFileManager.saveDataSource(context, new CrashTestData.NativeSource("k1", "native trace"), saved);

        server.enqueue(new MockResponse().setResponseCode(503));
        new CrashUploader(context, bean).uploadAll();
        assertTrue("a failed native upload must not count as sent", saved.exists());

        server.enqueue(new MockResponse().setResponseCode(200));
        new CrashUploader(context, bean).uploadAll();
        // The first request taken is the failed 503 attempt from the earlier run; the second is
        // the retry carrying the saved source.
        take();
        String[] body = take().getBody().readUtf8().split("@");
        assertEquals("native trace", decode(body[0]));
        // For a data source the second part holds the key instead of a file's text.
        assertEquals("k1", decode(body[1]));
        assertFalse(saved.exists());
    }

    @Test
    public void liveDataSourceIsMarkedWhenSentSavedWhenNotAndMayBeEmpty() throws Exception {
        // A source that loads null counts as success without any request.
        bean.dataSource = new CrashTestData.NativeSource("empty", null);
        assertTrue(new CrashUploader(context, bean).uploadAll());
        assertEquals(0, server.getRequestCount());

        bean.dataSource = new CrashTestData.NativeSource("k2", "live trace");
        server.enqueue(new MockResponse().setResponseCode(200));
        assertTrue(new CrashUploader(context, bean).uploadAll());
        assertEquals("k2", CrashTestData.NativeSource.uploaded.get(0));

        bean.dataSource = new CrashTestData.NativeSource("k3", "live trace");
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFalse(new CrashUploader(context, bean).uploadAll());
        // A failed live send saves the source under its getName value and leaves it unmarked, so
        // the list still holds only k2.
        assertTrue(FileHelper.getFile(context, "native_k3").exists());
        assertEquals(1, CrashTestData.NativeSource.uploaded.size());
    }
}
