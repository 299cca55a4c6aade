/*
 * Writes each uncaught exception in the app's processes to a zip holding crash/crash.log, then
 * opens HeraCrashUploadActivity with a copy of the shared UploadBean marked NORMAL. init must run
 * first: it sets the static app, bean and processName that onCrash and saveCrash read, and onCrash
 * returns null until then. Outside PROCESS, init also installs CrashHandler and registers
 * CheckReceiver for ACTION_CHECK. When CrashFileManager already lists crash files, it starts
 * HeraCrashService with a SILENT copy of the bean. init and onCrash are synchronized on the class,
 * so setup and crash saving never interleave.
 */
package org.zalronor.crash;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.home.CommonUtils;
import app.home.CrashFileManager;
import app.home.FileHelper;

import common.ProcessUtils;

import org.zalronor.crash.upload.HeraCrashService;
import org.zalronor.crash.upload.HeraCrashUploadActivity;
import org.zalronor.crash.upload.UploadBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Crash reporter. In the app's processes an uncaught exception is written to a crash zip
 * (crash/crash.log) and the upload prompt opens in the "org.zalronor.crash" process; crash zips
 * left from earlier runs are sent silently by HeraCrashService, which answers with the
 * "org.zalronor.crashguard.check" broadcast.
 */
public final class HeraCrash {

    public static final String PROCESS = "org.zalronor.crash";
    public static final String ACTION_CHECK = "org.zalronor.crashguard.check";
    /**
     * Manifest meta-data that, when present, replaces CrashConfig's report URL (so a run on this
     * machine reports to a local server).
     */
    public static final String META_REPORT_URL = "org.zalronor.crash.REPORT_URL";
    private static final String TAG = "hera.crash";

    /**
     * Null until init runs; onCrash checks this before it touches any other state.
     */
    private static Application app;
    /**
     * Template for every upload; each intent gets a copy that differs only in its type, so the
     * template itself stays NORMAL.
     */
    private static UploadBean bean;
    private static String processName;

    private HeraCrash() {
    }

    public static synchronized void init(Application application, CrashConfig config) {
        app = application;
        processName = ProcessUtils.getProcessName();
        bean = newBean(application, config);
        CrashFileManager.init(application);
        if (PROCESS.equals(processName)) {
            // The reporter's own process does not report its own crashes.
            return;
        }
        // The instanceof test stops a second init from wrapping a CrashHandler in another. The
        // earlier handler is kept so the platform's own handling still runs after the report.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
        // The receiver-flag overload exists from API 33; with RECEIVER_NOT_EXPORTED only this
        // app's broadcasts reach CheckReceiver, while older versions register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(new CheckReceiver(), new IntentFilter(ACTION_CHECK), Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(new CheckReceiver(), new IntentFilter(ACTION_CHECK));
        }
        // The service starts only when files are left from earlier runs, and it is told which
        // process asked so its answer can carry it back.
        if (!CrashFileManager.listCrashFiles(application).isEmpty()) {
            Intent intent = new Intent(application, HeraCrashService.class);
            intent.putExtra("upload_bean", new UploadBean(bean, CommonUtils.CrashType.SILENT));
            intent.putExtra("process", processName);
            try {
                application.startService(intent);
            } catch (RuntimeException e) {
                // not allowed from the background: the files wait for the next start
                Log.w(TAG, "silent upload not started", e);
            }
        }
    }

    /**
     * Version and channel start as empty strings, so a failed package lookup leaves them empty.
     * versionName itself may still be null. The URL from config is replaced only by a non-empty
     * META_REPORT_URL value. CHANNEL is read with get and String.valueOf, so a numeric meta-data
     * value works too: an integer 7 becomes "7".
     */
    static UploadBean newBean(Context context, CrashConfig config) {
        UploadBean bean = new UploadBean();
        bean.label = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        bean.product = context.getPackageName();
        bean.deviceId = CommonUtils.deviceId(context);
        bean.type = CommonUtils.CrashType.NORMAL;
        bean.version = "";
        bean.channel = "";
        try {
            bean.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        bean.uploadUrl = config.getReportUrl();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && !TextUtils.isEmpty(meta.getString(META_REPORT_URL))) {
                bean.uploadUrl = meta.getString(META_REPORT_URL);
            }
            if (meta != null && meta.get("CHANNEL") != null) {
                bean.channel = String.valueOf(meta.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return bean;
    }

    /**
     * Saves the crash zip and opens the upload prompt. Returns the saved file, or null before init
     * or when it cannot be written.
     */
    static synchronized File onCrash(Thread thread, Throwable throwable) {
        // Without init there is no context to write the file to and no bean to send.
        if (app == null) {
            return null;
        }
        // The file is written before the prompt starts, so it exists even if the activity cannot
        // open. A failed write still opens the prompt, and the method then returns null.
        File file = saveCrash(app, thread, throwable);
        Intent intent = new Intent(app, HeraCrashUploadActivity.class);
        intent.putExtra("upload_bean", new UploadBean(bean, CommonUtils.CrashType.NORMAL));
        // NEW_TASK is needed because the activity is started from the Application, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open the upload prompt", e);
        }
        return file;
    }

    private static File saveCrash(Context context, Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        // The pattern keeps milliseconds and the zone offset, and Locale.US fixes the digits
        // whatever the device locale.
        writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(new Date()));
        writer.println("process: " + processName + " (" + Process.myPid() + ")");
        writer.println("thread: " + thread.getName());
        writer.println("version: " + bean.version);
        writer.println("device: " + Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")");
        writer.println();
        throwable.printStackTrace(writer);
        writer.flush();

        FileHelper.createDirs(context);
        // The name is the current time in milliseconds plus ".zip": a clock of 1234567 ms gives
        // 1234567.zip.
        File file = FileHelper.getFile(context, System.currentTimeMillis() + ".zip");
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(file));
            out.putNextEntry(new ZipEntry("crash/crash.log"));
            out.write(trace.toString().getBytes(Charset.forName("UTF-8")));
            out.closeEntry();
            // finish writes the zip's closing directory. closeQuietly in finally then closes the
            // stream on both the success and the failure path.
            out.finish();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "cannot save the crash", e);
            // Removes the partial zip so no broken file is left behind.
            file.delete();
            return null;
        } finally {
            CommonUtils.closeQuietly(out);
        }
    }

    /**
     * Saves and reports the crash, then hands it on to the handler that was there before.
     */
    static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Any failure while reporting is logged and swallowed, so the previous handler is
            // still called with the original crash.
            try {
                onCrash(thread, throwable);
            } catch (Throwable t) {
                Log.e(TAG, "crash report failed", t);
            }
            // Null when no default handler was set before init; the report is then the only
            // handling.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    /** Result of a silent upload from the crash process. */
    static final class CheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "upload result=" + intent.getBooleanExtra("result", false)
                    + " reason=" + intent.getStringExtra("reason")
                    + " process=" + intent.getStringExtra("process"));
        }
    }
}
