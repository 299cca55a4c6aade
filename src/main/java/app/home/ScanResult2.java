package app.home;

import android.util.Pair;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import clfc.CleanItem;

/**
 * Rules loaded for a set of packages. type: 1 rule matcher (PkgScanLoader), 2 rule database file
 * (PathInfoDbLoader), 3 provider pathinfo table (PathInfoLoader).
 */
public class ScanResult2 {
    public List<CleanItem> items;
    public int type;
    public ConcurrentHashMap<String, List<CleanItem>> cacheMap;
    public Set<Pair<String, String>> pkgNames;
}
