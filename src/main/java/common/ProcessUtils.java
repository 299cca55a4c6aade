/*
 * Finds the name of the current process by trying sources in turn and caches the first non-empty
 * answer. On Android P and later it first asks Application.getProcessName. If that gives nothing,
 * it looks up this pid among ActivityManager's running processes, then reads /proc/self/cmdline,
 * and last falls back to the package name.
 */
package common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import app.home.AppInfoUtils;

/**
 * Name of the current process.
 */
public class ProcessUtils {

    /**
     * Cached name; it stays null when every source failed, so the next call tries them all again.
     */
    private static String sProcessName;

    /** Never null: the process name, else the package name, else empty. */
    public static String getProcessName() {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        // AppInfoUtils may not hold a context yet; when it does not, the ActivityManager and
        // package-name steps are skipped.
        Context context = AppInfoUtils.getContext();
        if (TextUtils.isEmpty(name) && context != null) {
            name = fromActivityManager(context);
        }
        if (TextUtils.isEmpty(name)) {
            name = fromProc();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        sProcessName = name;
        return name;
    }

    private static String fromActivityManager(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches by pid, because the list can include the app's other processes.
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    private static String fromProc() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            // cmdline holds arguments separated by NUL bytes, the first being the process name, so
            // the loop stops at the first zero byte. A name longer than 256 bytes is cut at the
            // end of the buffer.
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            // read returns -1 on an empty file, which skips the loop and makes the method return
            // null.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8").trim() : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
