/*
 * Checks the crash handler that HeraCrash.init installs, end to end under Robolectric. An
 * exception fed to the default handler must leave exactly one zip whose crash/crash.log holds the
 * trace, and must start HeraCrashUploadActivity with an UploadBean. A second init must then start
 * HeraCrashService for the report still waiting. Consent is agreed before each test, and the
 * handler captured beforehand is restored afterwards so later tests do not inherit the crash
 * handler.
 */
package org.zalronor.crash;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.home.CommonUtils;
import app.home.CrashFileManager;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalronor.crash.upload.HeraCrashService;
import org.zalronor.crash.upload.HeraCrashUploadActivity;
import org.zalronor.crash.upload.UploadBean;

@RunWith(RobolectricTestRunner.class)
public class HeraCrashTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }
    /**
     * Captured at construction, which JUnit does once per test method, so it holds whatever
     * handler existed before init replaced it.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static final CrashConfig CONFIG = new CrashConfig() {
        @Override
        public String getReportUrl() {
            return "https://crash.service.example/report_v2.php";
        }
    };

    @Test
    public void uncaughtExceptionIsSavedAndPromptOpensWithLocalReportUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HeraCrash.init(app, CONFIG);

        // Calls the installed handler directly on the test thread instead of throwing, so the test
        // keeps running after the simulated crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        List<File> saved = CrashFileManager.listCrashFiles(app);
        assertEquals(1, saved.size());
        try (ZipFile zip = new ZipFile(saved.get(0))) {
            String log = new String(readEntry(zip), "UTF-8");
            assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
        }
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(HeraCrashUploadActivity.class.getName(), prompt.getComponent().getClassName());
        UploadBean bean = (UploadBean) prompt.getSerializableExtra("upload_bean");
        assertEquals("http://127.0.0.1:8080/report_v2.php", bean.uploadUrl);
        assertEquals(app.getPackageName(), bean.product);

        // the next start sends the waiting report silently from the crash process (App's own
        // services, started at launch, come first in the list)
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // Because the started-service queue was drained just above, the next service read is the
        // one this second init starts.
        HeraCrash.init(app, CONFIG);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HeraCrashService.class.getName(), service.getComponent().getClassName());
        assertEquals(app.getPackageName(), service.getStringExtra("process"));
    }

    private static byte[] readEntry(ZipFile zip) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads the single entry the saver writes; if the zip lacks crash/crash.log, getEntry
        // returns null and the read fails the test.
        CommonUtils.copy(zip.getInputStream(zip.getEntry("crash/crash.log")), out);
        return out.toByteArray();
    }
}
