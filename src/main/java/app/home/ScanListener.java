package app.home;

/**
 * Progress of a rule expansion: code 0 for a visited path, code 2 for a counted file with its size.
 */
public interface ScanListener {
    void onScanPath(String path, long size, int code, String pkgName, int cleanPro);
}
