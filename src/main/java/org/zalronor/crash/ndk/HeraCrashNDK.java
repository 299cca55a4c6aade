/*
 * Loads the native crash library once, starts native crash handling through nativeInit with two
 * log file paths, and turns callbacks from native code into a Java exception that is reported,
 * after which the process is killed. init must run first, because onNativeCrash reads the shared
 * sInstance for its context.
 */
package org.zalronor.crash.ndk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Arrays;

import org.zalronor.crash.CrashReporter;

class HeraCrashNDK {
    private static final String TAG = "hera.ndk.java";
    private static final boolean DEBUG = false;

    private static HeraCrashNDK sInstance;

    private final Context mContext;

    private HeraCrashNDK(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context, String signalLogFile, String javaLogFile) {
        // Locking on the class lets only the first init call load the library and run nativeInit.
        // Later calls are ignored, even when they pass other paths.
        synchronized (HeraCrashNDK.class) {
            if (sInstance == null) {
                // The library has to be loaded before nativeInit, because the native method can
                // only be called once it is linked.
                NativeLibLoader.loadLibrary(context, "hera-2.0");

                sInstance = new HeraCrashNDK(context);

                sInstance.nativeInit(signalLogFile, javaLogFile, DEBUG);
            }
        }
    }

    // Called from native code.
    @SuppressWarnings("unused")
    public static void onNativeCrash(final String message, final String crashLogPath) {
        try {
            final NativeCrashException e = new NativeCrashException(message);
            CrashReporter.report(e);

            // The log at crashLogPath is deleted once the report has gone to CrashReporter. A
            // missing path or a directory is left alone.
            final File file = new File(crashLogPath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }

            // onPostHandle runs only when the app is built debuggable.
            if ((sInstance.mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                sInstance.onPostHandle();
            }

        } catch (Throwable throwable) {
            // Any failure here, such as sInstance being null when init never ran, is only logged,
            // so the process kill below still happens.
            Log.e(TAG, "error when onNativeCrash: " + throwable.getMessage());
        }

        Process.killProcess(Process.myPid());
    }

    native void nativeInit(String signalLogFile, String javaLogFile, boolean debug);

    native void onPostHandle();

    public static final class NativeCrashException extends Exception {

        private final String message;

        NativeCrashException(String message) {
            super("Native crash caught by hera");
            this.message = message;

            final StackTraceElement[] stackTrace = getStackTrace();
            // The first frame is dropped only when it is onNativeCrash. For example,
            // [onNativeCrash, A, B] becomes [A, B], and any other trace is kept whole.
            final StackTraceElement frame = stackTrace[0];
            // Drop the onNativeCrash frame from the trace.
            setStackTrace(Arrays.copyOfRange(stackTrace,
                    HeraCrashNDK.class.getName().equals(frame.getClassName())
                            && "onNativeCrash".equals(frame.getMethodName()) ? 1 : 0,
                    stackTrace.length));
        }

        @Override
        public void printStackTrace() {
            // Throwable's no-argument version prints to System.err through the PrintStream
            // overload, so the native message is still included.
            super.printStackTrace();
        }

        @Override
        public void printStackTrace(PrintStream ps) {
            // The message is printed with no separator, and toString then supplies the header. The
            // output reads message, then "backtrace java:", then the frames.
            ps.print(message);
            super.printStackTrace(ps);
        }

        @Override
        public void printStackTrace(PrintWriter pw) {
            pw.print(message);
            super.printStackTrace(pw);
        }

        @Override
        public String toString() {
            // This text replaces the usual class name and message, so "Native crash caught by
            // hera" never appears in printed traces.
            return "backtrace java:";
        }
    }
}
