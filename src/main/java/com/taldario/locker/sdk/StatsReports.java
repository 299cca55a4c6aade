/*
 * Builds lock-screen launch and relaunch reports from one shared instance. Each Report carries its
 * action and an optional token and sends one Analytics event under "Locker".
 */
package com.taldario.locker.sdk;

import app.home.Analytics;

/**
 * Launch reports of the lock screen, sent through Analytics.
 */
public class StatsReports {

    private static final StatsReports INSTANCE = new StatsReports();

    public static StatsReports ins() {
        return INSTANCE;
    }

    public Report launch() {
        return new Report("launch");
    }

    public Report relaunch() {
        return new Report("relaunch");
    }

    public static class Report {
        private final String action;
        private String token;

        Report(String action) {
            this.action = action;
        }

        public Report token(String token) {
            // Returns this for chaining, as in launch().token(t).send(); if token is never called,
            // the token is sent as null.
            this.token = token;
            return this;
        }

        public void send() {
            Analytics.logEvent("Locker", action, token);
        }
    }
}
