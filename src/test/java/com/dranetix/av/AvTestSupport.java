package com.dranetix.av;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.home.ScanManager;

/** APK-like files and installed packages for the antivirus tests, and waiting on background work. */
public final class AvTestSupport {

    /** The EICAR anti-virus test file content. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private AvTestSupport() {
    }

    /** A zip with classes.dex and AndroidManifest.xml; infected ones carry the test string in assets/a.txt. */
    public static File apk(File dir, String name, boolean infected) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "AndroidManifest.xml", "<manifest package=\"x\"/>");
            put(zip, "classes.dex", "dex\n035 not really code");
            if (infected) {
                put(zip, "assets/a.txt", "some text before " + EICAR + " and after");
            }
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.US_ASCII));
        zip.closeEntry();
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /** Installs a user app whose APK is a file made by apk(). */
    public static void install(String packageName, String label, boolean infected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = apk(new File(app.getCacheDir(), "apps"), packageName + ".apk", infected);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.lastUpdateTime = System.currentTimeMillis();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.sourceDir = file.getPath();
        appInfo.publicSourceDir = file.getPath();
        appInfo.nonLocalizedLabel = label;
        info.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Idles the main looper (advancing its clock) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets a scan started by an earlier test run out. */
    public static void waitForNoScan() {
        ScanManager.stopScan();
        waitFor(() -> !ScanManager.isScanning());
    }
}
