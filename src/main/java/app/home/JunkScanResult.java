package app.home;

import java.util.List;
import java.util.Set;

/**
 * One rule expanded against one storage location: the files it matched and their total size.
 * children holds the per-rule results of a combined scan (JunkScanLauncher).
 */
public class JunkScanResult {
    public String pkgName;
    public int pathType;
    public ScanRuntime.Location location;
    public int cleanLevel;
    public String displayPath;
    public String basePath;
    public Set<String> filePaths;
    public long totalSize;
    public boolean scanned;
    public int status;
    public int cleanPro;
    public String description;
    public List<JunkScanResult> children;
}
