package app.home;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import clfc.CleanItem;

/**
 * The short-video scan: the cache rules of the short-video apps, expanded on the primary external
 * storage.
 */
public class JunkScanLauncher {

    /**
     * Short-video apps: the last five entries of CleanItem.extraExcludes.
     */
    static final int FIRST_SHORT_VIDEO_APP = 9;

    /**
     * Never null: children holds one result per rule that found files, totalSize their sum. The
     * callback hears of every counted file, then gets the results once.
     */
    public static JunkScanResult scan(Context context, final ItemDetail.ScanCallback callback) {
        JunkScanResult all = new JunkScanResult();
        all.children = new ArrayList<>();
        ScanRuntime.Env env = ItemDetail.create(context);
        all.location = env;
        for (int i = FIRST_SHORT_VIDEO_APP; i < CleanItem.extraExcludes.length; i++) {
            List<CleanItem> rules = CleanItem.getRules(context, CleanItem.extraExcludes[i]);
            if (rules == null) {
                continue;
            }
            for (CleanItem rule : rules) {
                JunkScanResult r = CleanItem.buildCleanItem(context, rule, env, new ScanListener() {
                    @Override
                    public void onScanPath(String path, long size, int code, String pkgName, int cleanPro) {
                        if (code == 2 && callback != null) {
                            callback.onProgress(path, size, 0, pkgName, cleanPro);
                        }
                    }
                }, null);
                if (r != null && r.totalSize > 0) {
                    all.children.add(r);
                    all.totalSize += r.totalSize;
                }
            }
        }
        all.scanned = true;
        if (callback != null) {
            callback.onResults(1, all.children);
        }
        return all;
    }
}
