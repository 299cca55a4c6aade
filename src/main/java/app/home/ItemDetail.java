/*
 * Runs storage scans one at a time on a single background thread and fans the results out to
 * ScanListeners. startScan snapshots the registered listeners when a scan begins. scan then works
 * stage by stage through report (one SizeInfo per group), scanning (per file), fixed progress
 * milestones and groupFinished, which alone is posted to the main thread. Every remaining listener
 * gets onFinished after each scan, even a failed one. The singleton also carries results that
 * screens pass to each other: duplicates, pending and latest results, the selected group, current
 * package and scan groups.
 */
package app.home;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import clfc.CleanItem;

/**
 * The scan hub. One scan walks the primary external storage: app caches through the cache rules
 * (CacheScanEngine), residual data of removed apps, obsolete APKs and temporary files for the junk
 * screen, and large files, videos, images, downloads and WeChat files for the home cards. Every
 * group is reported as a SizeInfo to the registered listeners, then onFinished.
 */
public class ItemDetail {

    // Group codes of SizeInfo.type.
    public static final int TYPE_APP_CACHE = 1001;
    public static final int TYPE_RESIDUAL = 1002;
    public static final int TYPE_APK = 1005;
    public static final int TYPE_LARGE_FILE = 1006;
    public static final int TYPE_TEMP = 1007;
    public static final int TYPE_VIDEO = 1008;
    public static final int TYPE_DOWNLOAD = 1010;
    public static final int TYPE_IMAGE = 1014;
    public static final int TYPE_WECHAT = 1016;

    /**
     * 50 MiB is 52,428,800 bytes; walk counts a file of exactly this size as large too, since it
     * compares with >=.
     */
    static final long LARGE_FILE_SIZE = 50L * 1024 * 1024;
    /**
     * walk lists the root at depth 0 and returns at once at depth 9, so folders down to eight
     * levels below the root are listed.
     */
    private static final int MAX_DEPTH = 8;

    /**
     * size sums every file of the group. selectedSize is the part marked for cleaning: it equals
     * size for junk groups and is 0 for card groups and the duplicate result (whose type also
     * stays 0).
     */
    public static class SizeInfo {
        public int type;
        public long size;
        public long selectedSize;
        public List<FileListItem> files;
    }

    /**
     * Scan progress; every method is optional.
     */
    public abstract static class ScanListener {
        public void onFinished() {
        }

        /**
         * A counted file: its path, the stage (1-10) and its size.
         */
        public void onScanning(String path, int count, long size) {
        }

        public void onResult(SizeInfo sizeInfo) {
        }

        public void onProgress(int percent) {
        }

        /**
         * Stage ids 101-110: 102 and 109 app caches, 108 residual files, the rest other junk. Called
         * on the main thread.
         */
        public void onGroupFinished(int groupId) {
        }
    }

    public interface ScanCallback {
        void onResults(int type, List<JunkScanResult> results);

        void onProgress(String msg, long currentSize, int progress, String packageName, int junkType);
    }

    public static class ScanSummary {
        public long videoSize;
        public long imageSize;
    }

    private static final ItemDetail INSTANCE = new ItemDetail();

    /**
     * Copy-on-write, so the scan thread can iterate while screens add or remove listeners without
     * a ConcurrentModificationException.
     */
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One worker thread, so queued scans run strictly one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment a scan is queued until it starts running; read and written only under
     * the lock on this.
     */
    private boolean queued;
    /**
     * The listeners captured when the running scan began; the list is replaced as a whole, never
     * changed in place.
     */
    private volatile List<ScanListener> active = new ArrayList<>();
    private volatile SizeInfo duplicateResult;
    /**
     * setPendingResult sets this and latestResult together, but reset clears only this one, so
     * getLatestResult keeps its last value.
     */
    private volatile SizeInfo pendingResult;
    private volatile SizeInfo latestResult;
    private volatile SizeInfo selected;
    private volatile String currentPackage;
    private volatile List<ListGroupItemForRubbish> scanGroups;
    private volatile long totalSize;

    public static ItemDetail getInstance() {
        return INSTANCE;
    }

    public void addScanListener(ScanListener l) {
        // The contains check makes a repeated add a no-op, so each listener gets each event once.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeScanListener(ScanListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    public void startScan() {
        startScan(false);
    }

    /**
     * Queues a scan on the scan thread. It reports to the listeners registered when it begins (and
     * still registered), so a listener added while an earlier scan runs gets a whole scan of its
     * own. A request made while a scan is still waiting to begin is served by that scan.
     */
    public void startScan(boolean deep) {
        synchronized (this) {
            // A scan still waiting on the executor serves this request too, because it snapshots
            // the listeners only when it starts.
            if (queued) {
                return;
            }
            queued = true;
        }
        // Resolved on the calling thread; scan uses it for the package and rule lookups.
        final Context context = AppContext.get();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ItemDetail.this) {
                    // Cleared together with taking the snapshot, so a startScan arriving after
                    // this point queues a new scan behind the current one.
                    queued = false;
                    active = new ArrayList<>(listeners);
                }
                try {
                    scan(context);
                } finally {
                    // Being in finally, onFinished reaches the listeners even when scan throws;
                    // the exception still propagates out of run.
                    for (ScanListener l : active()) {
                        l.onFinished();
                    }
                }
            }
        });
    }

    /**
     * The listeners of the running scan that have not been removed since.
     */
    private List<ScanListener> active() {
        // retainAll drops listeners removed since the snapshot; listeners added since were never
        // in it and stay out.
        List<ScanListener> result = new ArrayList<>(active);
        result.retainAll(listeners);
        return result;
    }

    private void scan(Context context) {
        String root = create(context).path;
        // 1001 app caches through the cache rules of every installed app.
        List<String> pkgs = installedPackages(context);
        // Progress follows fixed milestones (5, 30, 50, 80, 100), not the amount of work done.
        progress(5);
        CacheScanEngine engine = CacheScanEngine.getInstance();
        // Counted files arrive through ScanListener2 as stage 1. The groups are read from
        // engine.cachesByPkg as soon as start returns, and each JunkScanResult becomes one item
        // named after its package.
        engine.start(pkgs, new HashMap<String, List<CleanItem>>(), new ScanListener2(1), false);
        List<FileListItem> caches = new ArrayList<>();
        for (Map.Entry<String, CacheScanEngine.PkgCacheGroup> e : engine.cachesByPkg.entrySet()) {
            for (JunkScanResult r : e.getValue().items) {
                caches.add(toItem(r, e.getKey()));
            }
        }
        // Junk groups are reported fully selected.
        report(TYPE_APP_CACHE, caches, true);
        // Both cache stage ids are closed together because all app caches arrive in this one
        // group.
        groupFinished(102, 109);
        progress(30);

        // 1002 data dirs of apps that are no longer installed. An empty package list means it
        // could not be read (this app is always installed), so no folder is taken as residual.
        List<FileListItem> residual = new ArrayList<>();
        File[] dataDirs = new File(root, "Android/data").listFiles();
        if (dataDirs != null && !pkgs.isEmpty()) {
            for (File dir : dataDirs) {
                // A folder counts as residual when its name matches no installed package, e.g.
                // Android/data/com.old.app once com.old.app is gone.
                if (dir.isDirectory() && !pkgs.contains(dir.getName())) {
                    JunkScanResult r = new JunkScanResult();
                    r.basePath = dir.getAbsolutePath();
                    r.filePaths = new HashSet<>();
                    clfc.FileScanner.collectFiles(r.basePath, r.filePaths, 0);
                    for (String p : r.filePaths) {
                        // Each collected path is sized with File.length and also passed on as
                        // stage 2 progress.
                        long size = new File(p).length();
                        r.totalSize += size;
                        scanning(p, 2, size);
                    }
                    // Folders totalling 0 bytes are left out of the group.
                    if (r.totalSize > 0) {
                        residual.add(toItem(r, dir.getName()));
                    }
                }
            }
        }
        report(TYPE_RESIDUAL, residual, true);
        groupFinished(108);
        progress(50);

        // One walk of the storage for the file groups.
        Map<Integer, List<FileListItem>> found = walkStorage(root, true);
        // APK and temp files are junk and reported preselected; the stage ids closed right after
        // cover the remaining junk areas.
        report(TYPE_APK, found.get(TYPE_APK), true);
        report(TYPE_TEMP, found.get(TYPE_TEMP), true);
        groupFinished(101, 103, 104, 105, 107, 110);
        progress(80);
        // Card groups are reported with every file deselected.
        report(TYPE_LARGE_FILE, found.get(TYPE_LARGE_FILE), false);
        report(TYPE_VIDEO, found.get(TYPE_VIDEO), false);
        report(TYPE_IMAGE, found.get(TYPE_IMAGE), false);
        report(TYPE_DOWNLOAD, found.get(TYPE_DOWNLOAD), false);

        // 1016 WeChat files by its cleaning rules.
        List<FileListItem> wechat = new ArrayList<>();
        // A null rule list still leads to an empty 1016 group being reported, so listeners get the
        // WeChat result either way.
        List<CleanItem> rules = CleanItem.getRules(context, "com.tencent.mm");
        if (rules != null) {
            ScanRuntime.Env env = create(context);
            for (CleanItem rule : rules) {
                JunkScanResult r = CleanItem.buildCleanItem(context, rule, env, null, null);
                // Rules yielding no result or zero bytes are skipped.
                if (r != null && r.totalSize > 0) {
                    wechat.add(toItem(r, "com.tencent.mm"));
                }
            }
        }
        report(TYPE_WECHAT, wechat, false);
        progress(100);
    }

    private Map<Integer, List<FileListItem>> walkStorage(String root, boolean report) {
        Map<Integer, List<FileListItem>> found = new HashMap<>();
        // Each group list is created up front, so found.get never returns null for these codes and
        // report can iterate them directly.
        int[] types = {TYPE_APK, TYPE_TEMP, TYPE_LARGE_FILE, TYPE_VIDEO, TYPE_IMAGE, TYPE_DOWNLOAD};
        for (int t : types) {
            found.put(t, new ArrayList<FileListItem>());
        }
        walk(new File(root), root, 0, found, report);
        return found;
    }

    private void walk(File dir, String root, int depth, Map<Integer, List<FileListItem>> found, boolean report) {
        File[] children = dir.listFiles();
        // listFiles returns null for unreadable folders; such a folder is skipped along with
        // anything deeper than MAX_DEPTH.
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                // App data dirs are covered by the cache and residual groups.
                if (!f.getAbsolutePath().equals(new File(root, "Android").getAbsolutePath())) {
                    walk(f, root, depth + 1, found, report);
                }
                continue;
            }
            // Lowercased with Locale.US so "IMG_1.JPG" matches the .jpg suffix whatever the device
            // language.
            String name = f.getName().toLowerCase(Locale.US);
            int type = 0;
            if (name.endsWith(".apk")) {
                type = TYPE_APK;
            } else if (name.endsWith(".tmp") || name.endsWith(".temp") || name.endsWith(".log")) {
                type = TYPE_TEMP;
            }
            if (type != 0) {
                FileListItem item = new FileListItem(f);
                found.get(type).add(item);
                // Only APK and temp hits are passed on as progress (stages 5 and 7), and only when
                // report is true, so prepareDuplicateResult walks silently.
                if (report) {
                    scanning(item.path, type == TYPE_APK ? 5 : 7, item.size);
                }
            }
            // The checks are independent, so one file can land in several groups, each with its
            // own FileListItem: a 60 MB .mp4 directly in Download goes to large files, videos and
            // downloads.
            if (f.length() >= LARGE_FILE_SIZE) {
                found.get(TYPE_LARGE_FILE).add(new FileListItem(f));
            }
            // Media carry their preview kind (MediaPagerAdapter: 1 video, 5 image).
            if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".mov") || name.endsWith(".avi")) {
                FileListItem video = new FileListItem(f);
                video.type = 1;
                found.get(TYPE_VIDEO).add(video);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                FileListItem image = new FileListItem(f);
                image.type = 5;
                found.get(TYPE_IMAGE).add(image);
            }
            // Only files directly inside root/Download count; files in its subfolders do not.
            if (f.getParentFile() != null && f.getParentFile().getAbsolutePath().equals(new File(root, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                found.get(TYPE_DOWNLOAD).add(new FileListItem(f));
            }
        }
    }

    private static List<String> installedPackages(Context context) {
        List<String> pkgs = new ArrayList<>();
        // An exception from the package manager leaves the list empty, which the residual stage
        // reads as "unknown".
        try {
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                pkgs.add(info.packageName);
            }
        } catch (Exception e) {
            // no package list
        }
        return pkgs;
    }

    private static FileListItem toItem(JunkScanResult r, String pkg) {
        FileListItem item = new FileListItem();
        // basePath is preferred and displayPath is used only when it is null; the title falls back
        // to the package name the same way.
        item.path = r.basePath != null ? r.basePath : r.displayPath;
        item.filePath = item.path;
        item.title = r.description != null ? r.description : pkg;
        item.name = pkg;
        item.size = r.totalSize;
        item.children = new ArrayList<>();
        // One child per collected path, in the set's iteration order; without filePaths the item
        // gets an empty child list.
        if (r.filePaths != null) {
            for (String p : r.filePaths) {
                item.children.add(new FileListItem(new File(p)));
            }
        }
        return item;
    }

    /**
     * Every listener receives the same SizeInfo holding the live file list. Example: files of 10
     * and 20 bytes give size 30 and selectedSize 30 with selectAll, or size 30, selectedSize 0 and
     * both files deselected without it.
     */
    private void report(int type, List<FileListItem> files, boolean selectAll) {
        SizeInfo info = new SizeInfo();
        info.type = type;
        info.files = files;
        for (FileListItem f : files) {
            info.size += f.size;
            if (selectAll) {
                info.selectedSize += f.size;
            } else {
                f.selected = false;
            }
        }
        for (ScanListener l : active()) {
            l.onResult(info);
        }
    }

    /**
     * Called synchronously on the scan thread, once per file and listener.
     */
    private void scanning(String path, int stage, long size) {
        for (ScanListener l : active()) {
            l.onScanning(path, stage, size);
        }
    }

    private void progress(int percent) {
        for (ScanListener l : active()) {
            l.onProgress(percent);
        }
    }

    /**
     * Delivered on the main thread: screens mark their areas done there.
     */
    private void groupFinished(final int... ids) {
        // The snapshot is taken on the scan thread, and the main-thread run checks membership
        // again, so a listener removed before the post runs gets nothing.
        final List<ScanListener> targets = active();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ids go out in the order given, each to every target before the next id.
                for (int id : ids) {
                    for (ScanListener l : targets) {
                        if (listeners.contains(l)) {
                            l.onGroupFinished(id);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes the cache engine's counted files on as scan progress.
     */
    private class ScanListener2 implements app.home.ScanListener {
        private final int stage;

        ScanListener2(int stage) {
            this.stage = stage;
        }

        @Override
        public void onScanPath(String path, long size, int code, String pkgName, int cleanPro) {
            // Only code 2 is forwarded, under the stage this listener was built with; other codes
            // are dropped.
            if (code == 2) {
                scanning(path, stage, size);
            }
        }
    }

    /**
     * Finds the videos and images on the storage that have the same size and content (runs on the
     * caller's thread).
     */
    public void prepareDuplicateResult() {
        // create ignores its context, so null is accepted here. Walking with report false emits no
        // scanning events, and the whole walk and hashing run on the caller's thread.
        Map<Integer, List<FileListItem>> found = walkStorage(create(null).path, false);
        List<FileListItem> media = new ArrayList<>(found.get(TYPE_VIDEO));
        media.addAll(found.get(TYPE_IMAGE));
        // Files are grouped by size first, so content is hashed only where another file has the
        // same length.
        Map<String, List<FileListItem>> bySize = new HashMap<>();
        for (FileListItem f : media) {
            String key = String.valueOf(f.size);
            List<FileListItem> list = bySize.get(key);
            if (list == null) {
                list = new ArrayList<>();
                bySize.put(key, list);
            }
            list.add(f);
        }
        Map<String, List<FileListItem>> byKey = new HashMap<>();
        for (List<FileListItem> sameSize : bySize.values()) {
            if (sameSize.size() < 2) {
                continue;
            }
            for (FileListItem f : sameSize) {
                // Example: images A, B and C of 1,024 bytes, where A and B have equal content,
                // give key "1024:h1" for A and B and "1024:h2" for C. Only B is then reported,
                // with size 1,024.
                String key = f.size + ":" + md5(f.path);
                List<FileListItem> list = byKey.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    byKey.put(key, list);
                }
                list.add(f);
            }
        }
        SizeInfo info = new SizeInfo();
        info.files = new ArrayList<>();
        for (List<FileListItem> list : byKey.values()) {
            // The first copy stays; the others are the duplicates.
            for (int i = 1; i < list.size(); i++) {
                info.files.add(list.get(i));
                info.size += list.get(i).size;
            }
        }
        duplicateResult = info;
    }

    private static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two lowercase hex digits per byte, giving 32 characters for an MD5 digest.
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // On any read error the path itself is the key. No other walked file shares it, so an
            // unreadable file is never counted as a duplicate.
            return path;
        }
    }

    public SizeInfo getDuplicateResult() {
        return duplicateResult;
    }

    /**
     * The result a cleaner screen left behind (what is still there after its clean).
     */
    public SizeInfo getLatestResult() {
        return latestResult;
    }

    public void setPendingResult(SizeInfo result) {
        this.pendingResult = result;
        this.latestResult = result;
    }

    public SizeInfo getPendingResult() {
        return pendingResult;
    }

    public void select(SizeInfo info) {
        this.selected = info;
    }

    public SizeInfo getSelected() {
        return selected;
    }

    public void setCurrentPackage(String pkg) {
        this.currentPackage = pkg;
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    public void setScanGroups(List<ListGroupItemForRubbish> groups) {
        this.scanGroups = groups;
    }

    public List<ListGroupItemForRubbish> getScanGroups() {
        return scanGroups;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    /**
     * Forgets the last scan's groups and results (their files were deleted).
     */
    public static void reset() {
        // Only the scan-derived fields are cleared; latestResult, selected and currentPackage keep
        // their values.
        INSTANCE.scanGroups = null;
        INSTANCE.totalSize = 0;
        INSTANCE.duplicateResult = null;
        INSTANCE.pendingResult = null;
    }

    /**
     * The scan location: the primary external storage, with a trailing separator.
     */
    public static ScanRuntime.Env create(Context context) {
        ScanRuntime.Env env = new ScanRuntime.Env();
        // The context argument is not used; the storage root gets a trailing separator through
        // PathUtils.appendSeparator.
        env.path = PathUtils.appendSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
        return env;
    }

    public static void reportSummary(ScanSummary summary) {
        if (summary != null) {
            // Sizes are logged as strings such as "video:2048"; a null summary logs nothing.
            Analytics.logEvent("home_scan", "summary", "video:" + summary.videoSize, "image:" + summary.imageSize);
        }
    }
}
