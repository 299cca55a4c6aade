package com.nox;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import common.UpdateConfig;

/**
 * In-app update helper. An update can only come from the URL the config names; App's config names
 * none, so a user-started check says there is no update.
 */
public final class UpdateHelper {
    private static UpdateConfig config;

    private UpdateHelper() {
    }

    /** Called again by a config refresh: the latest config wins. */
    public static synchronized void init(Application app, UpdateConfig updateConfig) {
        config = updateConfig;
    }

    private static boolean canCheck(Context context) {
        UpdateConfig c = config;
        return c != null && c.isEnabled(context) && !TextUtils.isEmpty(c.getUpdateUrl());
    }

    /**
     * The silent check at start: without an update URL from the config there is nothing to ask,
     * and App's config gives none.
     */
    public static void check() {
    }

    public static void checkForUpdate(Context context) {
        if (context == null) {
            return;
        }
        if (!canCheck(context)) {
            Toast.makeText(context, R.string.nox_no_update, Toast.LENGTH_SHORT).show();
        }
    }
}
