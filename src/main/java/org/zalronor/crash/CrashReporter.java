package org.zalronor.crash;

/**
 * Reports a crash the app caught itself (a native crash, for one) the same way as an uncaught
 * exception: the report is saved and the upload prompt is opened.
 */
public class CrashReporter {

    public static void report(Throwable throwable) {
        HeraCrash.onCrash(Thread.currentThread(), throwable);
    }
}
