package app.home;

import android.content.Context;
import android.text.TextUtils;

import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.db.database.AntivirusDatabase;
import com.dranetix.av.lib.helper.AvContextProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The threats of the last scan, and the user's ignore list (the ignores table of
 * AntivirusDatabase). Apps are keyed by package name, loose files by path.
 */
public final class AvDataManager {

    private static final List<AvInfo> results = new CopyOnWriteArrayList<>();

    private AvDataManager() {
    }

    public static List<AvInfo> getScanResults() {
        return new ArrayList<>(results);
    }

    static void setScanResults(List<AvInfo> infos) {
        results.clear();
        if (infos != null) {
            results.addAll(infos);
        }
    }

    static String keyOf(AvInfo info) {
        return info.isApp() || TextUtils.isEmpty(info.path) ? info.packageName : info.path;
    }

    public static void removeResult(AvInfo info) {
        if (info == null) {
            return;
        }
        String key = keyOf(info);
        for (AvInfo result : results) {
            if (result == info || (key != null && key.equals(keyOf(result)))) {
                results.remove(result);
            }
        }
    }

    /** Drops the results of an app that is no longer installed. */
    static void removePackage(String packageName) {
        for (AvInfo result : results) {
            if (result.isApp() && packageName.equals(result.packageName)) {
                results.remove(result);
            }
        }
    }

    /** Stores the threat in the ignore list, so later scans no longer report it. */
    public static void addToIgnoreList(final AvInfo info) {
        final Context context = AvContextProvider.getContext();
        if (info == null || context == null || keyOf(info) == null) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IgnoreEntity entity = new IgnoreEntity();
                entity.packageFileTag = keyOf(info);
                entity.fileHash = info.fileHash != null ? info.fileHash : "";
                entity.fileType = info.isApp() ? "app" : "file";
                entity.filePath = info.path;
                entity.packageName = info.packageName;
                entity.sampleName = info.name;
                entity.virusName = info.virusName;
                entity.dangerLevel = info.riskLevel;
                entity.virusAct = info.actDesc;
                entity.installed = info.installed;
                entity.virusScanTime = System.currentTimeMillis();
                AntivirusDatabase.getInstance(context).getIgnoreDao().insert(entity);
            }
        });
    }

    /** Keys of the ignored threats. Reads the database: call off the main thread. */
    static Set<String> loadIgnoredKeys(Context context) {
        Set<String> keys = new HashSet<>();
        for (IgnoreEntity entity : AntivirusDatabase.getInstance(context).getIgnoreDao().getAll()) {
            keys.add(entity.packageFileTag);
        }
        return keys;
    }

    /** Asks the system to uninstall the app; the result page drops it on PACKAGE_REMOVED. */
    public static void uninstall(AvInfo info) {
        Context context = AvContextProvider.getContext();
        if (info == null || context == null || TextUtils.isEmpty(info.packageName)) {
            return;
        }
        PackageUtils.uninstall(context, info.packageName);
    }

    public static void deleteFile(AvInfo info) {
        if (info == null || TextUtils.isEmpty(info.path)) {
            return;
        }
        File file = new File(info.path);
        if (!file.exists() || file.delete()) {
            removeResult(info);
        }
    }
}
