// Stand-in for the AVL antivirus engine SDK's scan settings (com.cyroza.engine.scan.engine.task.EngineConfig).
// What to scan: installed apps, *.apk files under external storage, or both; optionally one package.
package com.cyroza.engine.scan.engine.task;

import android.content.Context;

public class EngineConfig {

    public static final int SCOPE_INSTALLED_APPS = 1;
    public static final int SCOPE_STORAGE_APKS = 2;

    private final Context context;
    private int scanScope = SCOPE_INSTALLED_APPS | SCOPE_STORAGE_APKS;
    private String targetPackage;

    public EngineConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getScanScope() {
        return scanScope;
    }

    public EngineConfig setScanScope(int scanScope) {
        this.scanScope = scanScope;
        return this;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    /** Limits an installed-apps scan to this one package. */
    public EngineConfig setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
        return this;
    }
}
