// Stand-in for the AVL antivirus engine SDK's engine front end (com.cyroza.engine.framework.EngineManager).
// It drives the ScanCore that AVLScanner registered under "av" and keeps the last verdicts for lookups.
// No native library is loaded; there is no cloud look-up.
package com.cyroza.engine.framework;

import com.cyroza.engine.common.ModuleRegistry;
import com.cyroza.engine.plugin.data.PluginConfig;
import com.cyroza.engine.scan.engine.ScanCallback;
import com.cyroza.engine.scan.engine.ScanCore;
import com.cyroza.engine.scan.engine.ScanResult;
import com.cyroza.engine.scan.engine.task.EngineConfig;
import com.cyroza.engine.util.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EngineManager {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SCANNING = 1;
    public static final int ERROR_NOT_INITIALIZED = 1006;

    private final Map<String, ScanResult> resultsByPackage = new ConcurrentHashMap<>();
    private final Map<String, ScanResult> resultsByPath = new ConcurrentHashMap<>();
    private volatile int scanStatus = STATUS_IDLE;
    private volatile int errorCode;
    private boolean debug;

    private ScanCore core() {
        Object core = ModuleRegistry.get("av");
        return core instanceof ScanCore ? (ScanCore) core : null;
    }

    /** Hands the config to the loaded scan core; false when the engine was not loaded. */
    public boolean runScan(EngineConfig config) {
        ScanCore core = core();
        if (core == null) {
            errorCode = ERROR_NOT_INITIALIZED;
            return false;
        }
        core.setConfig(config);
        return true;
    }

    /** Scans synchronously on the calling thread; 0 when the scan ran, an error code otherwise. */
    public int scanWithCallback(EngineConfig config, final ScanCallback callback) {
        ScanCore core = core();
        if (core == null) {
            errorCode = ERROR_NOT_INITIALIZED;
            callback.onError(new java.util.ArrayList<ScanResult>(), errorCode);
            return errorCode;
        }
        scanStatus = STATUS_SCANNING;
        try {
            List<ScanResult> threats = core.scan(config != null ? config : core.getConfig(), callback);
            for (ScanResult result : threats) {
                if (result.getPackageName() != null) {
                    resultsByPackage.put(result.getPackageName(), result);
                }
                resultsByPath.put(result.getPath(), result);
            }
            errorCode = 0;
            return 0;
        } catch (RuntimeException e) {
            LogUtils.error("EngineManager", "scan", e);
            errorCode = ERROR_NOT_INITIALIZED + 1;
            callback.onError(new java.util.ArrayList<ScanResult>(), errorCode);
            return errorCode;
        } finally {
            scanStatus = STATUS_IDLE;
        }
    }

    /** The stand-in ships no native libraries. */
    public String[] getLibraryPaths(String abi) {
        return new String[0];
    }

    public int getScanStatus() {
        return scanStatus;
    }

    /** Forgets the kept verdicts; returns how many were dropped. */
    public int deleteRecord(PluginConfig pluginConfig) {
        int count = resultsByPath.size();
        resultsByPackage.clear();
        resultsByPath.clear();
        return count;
    }

    /** The last verdict for an installed package, or null when it was clean or never scanned. */
    public ScanResult getResult(String packageName) {
        return packageName == null ? null : resultsByPackage.get(packageName);
    }

    public ScanResult getResultByPath(String path) {
        return path == null ? null : resultsByPath.get(path);
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public String getLibVersion() {
        return ScanCore.SIGNATURE_VERSION;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isCloudEnabled() {
        return false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int applyConfig(PluginConfig pluginConfig) {
        return core() != null ? 0 : ERROR_NOT_INITIALIZED;
    }
}
