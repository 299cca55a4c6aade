/*
 * Provides a facade for the scanning engine. It is a singleton held in AVLInterfaceHolder, and
 * almost every call is forwarded to its own EngineManager. A static flag, shared by the whole
 * process, records whether AVLScanner.load succeeded. initEngine performs that load on first use
 * and then runs a scan with a configuration built from the application context.
 */
package com.cyroza.engine.security;

import android.content.Context;

import com.cyroza.engine.framework.EngineManager;
import com.cyroza.engine.scan.engine.ScanCallback;
import com.cyroza.engine.scan.engine.ScanResult;
import com.cyroza.engine.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AVLInterface {

    /**
     * The flag is set only after a load that returns 0, so a failed load is attempted again on the
     * next call.
     */
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private final EngineManager engine = new EngineManager();


    /**
     * Synchronized so that concurrent callers cannot both perform the load. It returns 0 at once
     * when already loaded; otherwise it returns the load's result code, where 0 means success.
     */
    public static synchronized int initAntivirus(Context context) {
        if (initialized.get()) {
            return 0;
        }
        int i = 0;
        i = new AVLScanner().load(context);
        if (i == 0) {
            initialized.set(true);
        }
        return i;
    }

    private AVLInterface() {
    }

    /**
     * Package-private so that AVLInterfaceHolder can create the singleton; the byte argument is
     * ignored.
     */
    AVLInterface(byte unused) {
        this();
    }

    public static final AVLInterface getInstance() {
        return AVLInterfaceHolder.instance;
    }


    private boolean runScan(com.cyroza.engine.scan.engine.task.EngineConfig config) {
        return engine.runScan(config);
    }

    /**
     * Returns false for a null context, a nonzero load result or a failed scan. The configuration
     * is built from the application context, not from the context passed in.
     */
    public final boolean initEngine(Context context, boolean cloudEnabled) {
        if (context == null) {
            LogUtils.error("AVLAInterface", "the parameter context is null ");
            return false;
        }
        Context applicationContext = context.getApplicationContext();
        com.cyroza.engine.scan.engine.task.ContextEngineConfig config = new com.cyroza.engine.scan.engine.task.ContextEngineConfig(applicationContext, cloudEnabled);
        if (!initialized.get()) {
            // Because && short-circuits, runScan runs only when initAntivirus returns 0.
            // initAntivirus checks the flag again under its lock, so a racing caller does not load
            // twice.
            return initAntivirus(context) == 0 && runScan(config);
        }
        return runScan(config);
    }

    public final int scanWithCallback(com.cyroza.engine.scan.engine.task.EngineConfig config, ScanCallback callback) {
        return engine.scanWithCallback(config, callback);
    }

    public final String[] getLibraryPaths(String str) {
        return engine.getLibraryPaths(str);
    }

    public final int getScanStatus() {
        return engine.getScanStatus();
    }

    public final int deleteRecord(com.cyroza.engine.plugin.data.PluginConfig pluginConfig) {
        return engine.deleteRecord(pluginConfig);
    }

    public final ScanResult getResult(String str) {
        return engine.getResult(str);
    }

    public final ScanResult getResultByPath(String str) {
        return engine.getResultByPath(str);
    }

    public final String getSdkVersion() {
        return engine.getSdkVersion();
    }

    public final String getLibVersion() {
        return engine.getLibVersion();
    }

    public final void setDebug(boolean debug) {
        engine.setDebug(debug);
    }

    public final boolean isCloudEnabled() {
        return engine.isCloudEnabled();
    }

    public final int getErrorCode() {
        return engine.getErrorCode();
    }

    public final int applyConfig(com.cyroza.engine.plugin.data.PluginConfig pluginConfig) {
        return engine.applyConfig(pluginConfig);
    }

}
