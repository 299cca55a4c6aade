// Stand-in for the AVL antivirus engine SDK's verdict for one target (com.cyroza.engine.scan.engine.ScanResult).
package com.cyroza.engine.scan.engine;

public class ScanResult {

    public static final int LEVEL_DANGER = 1;
    public static final int LEVEL_SUSPICIOUS = 2;

    private final String packageName;
    private final String appName;
    private final String path;
    private final boolean installedApp;
    private final boolean systemApp;
    private final String fileHash;
    private final String virusName;
    private final int dangerLevel;
    private final String description;

    public ScanResult(String packageName, String appName, String path, boolean installedApp, boolean systemApp,
                      String fileHash, String virusName, int dangerLevel, String description) {
        this.packageName = packageName;
        this.appName = appName;
        this.path = path;
        this.installedApp = installedApp;
        this.systemApp = systemApp;
        this.fileHash = fileHash;
        this.virusName = virusName;
        this.dangerLevel = dangerLevel;
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPath() {
        return path;
    }

    public boolean isInstalledApp() {
        return installedApp;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public String getFileHash() {
        return fileHash;
    }

    /** "Category/Android.Family.variant". */
    public String getVirusName() {
        return virusName;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public String getDescription() {
        return description;
    }
}
