/*
 * Holds one lazily created, process-wide Manager bound to the application context. Its start only
 * sets the started flag.
 */
package com.selritec.deeprubbish;

import android.content.Context;

/**
 * Deep-clean reminder started by the background service.
 */
public class DeepRubbishHelper {

    public static class Manager {

        private static volatile Manager instance;
        private final Context context;
        private volatile boolean started;

        private Manager(Context context) {
            this.context = context.getApplicationContext();
        }

        public static Manager getInstance(Context context) {
            // Double-checked locking. The volatile instance lets the unlocked first check see a
            // fully built Manager, and the second check inside the lock stops two threads from
            // each creating one.
            if (instance == null) {
                synchronized (Manager.class) {
                    if (instance == null) {
                        instance = new Manager(context);
                    }
                }
            }
            return instance;
        }

        /**
         * Starts watching once; no reminder is shown by this build.
         */
        public void start() {
            started = true;
        }
    }
}
