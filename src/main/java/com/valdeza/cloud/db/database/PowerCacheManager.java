/*
 * Singleton that owns the Room database power.db. Until a sync succeeds, it sends the names of
 * user-installed packages to PowerApiManager and stores each returned package and type. initialize
 * must run before getDatabase, which throws until the database has been built. The package scan
 * runs on a background thread through Task.callInBackground. Each path shown ends by calling the
 * callback's onComplete: below Android O, when a sync has already succeeded, with no packages,
 * after a request error, after a failed or finished save, and on any exception.
 */
package com.valdeza.cloud.db.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.room.Room;

import bolts.Task;

import app.home.PowerApiManager;
import app.home.PowerCacheItem;
import app.home.PowerCacheStore;
import app.home.PowerCloudItem;
import app.home.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public enum PowerCacheManager {
    INSTANCE;

    /**
     * Assigned on the calling thread at the start of each initialize, before the background work.
     * getDatabase therefore works as soon as initialize returns.
     */
    private PowerDataBase database;

    public void initialize(final Context context, final Callback callback) {
        database = Room.databaseBuilder(context, PowerDataBase.class, "power.db").build();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // Below API 26 no sync is attempted and the callback completes at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return null;
                    }
                    long lastCheckTime = PreferenceUtils.getLong(context, "key_power_last_check_time", 0L);
                    // A stored time of 0 means no successful sync yet. Once onSuccess writes a
                    // time, later initialize calls send no request and complete at once.
                    if (lastCheckTime <= 0) {
                        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                        // An empty package list ends the run without writing the timestamp, so the
                        // next initialize looks again.
                        if (packages == null || packages.size() <= 0) {
                            if (callback != null) {
                                callback.onComplete();
                            }
                            return null;
                        }
                        List<String> packageNameList = new ArrayList<>();
                        for (PackageInfo info : packages) {
                            // Packages with FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP are skipped. If
                            // every package is skipped, the empty list is still sent.
                            if (!PowerCacheManager.isUserApp(info)) {
                                continue;
                            }
                            String pkg = info.packageName;
                            if (!TextUtils.isEmpty(pkg)) {
                                packageNameList.add(pkg);
                            }
                        }
                        syncPackageInfo(context, packageNameList, callback);
                    } else if (callback != null) {
                        callback.onComplete();
                    }
                } catch(Exception e){
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
                return null;
            }
        });
    }

    public static PowerCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Throws RuntimeException until initialize has assigned the database.
     */
    public PowerDataBase getDatabase() {
        if (database == null) {
            throw new RuntimeException("power db has not inited.");
        }
        return database;
    }

    public interface Callback {
        void onComplete();
    }

    private void syncPackageInfo(final Context context, final List<String> packageNameList, final Callback callback) {
        PowerApiManager powerApiManager = new PowerApiManager(context);
        powerApiManager.requestPowerInfo(packageNameList, new PowerApiManager.Callback() {
            @Override
            public void onSuccess(Object powerCacheItemList) {
                if (powerCacheItemList != null) {
                    try {
                        // A list of another type throws ClassCastException, which is caught. The
                        // timestamp below is then not written, so the next initialize retries.
                        List<PowerCloudItem> list = (List<PowerCloudItem>) powerCacheItemList;
                        List<PowerCacheItem> itemList = new ArrayList<>();
                        for (PowerCloudItem item : list) {
                            PowerCacheItem dbItem = new PowerCacheItem();
                            dbItem.pkg = item.pkg;
                            dbItem.type = item.type;
                            // Stored in seconds, the same unit as the check-time preference. For
                            // example, 5,999 ms becomes 5.
                            dbItem.lastUpdateTime = System.currentTimeMillis() / 1000;
                            itemList.add(dbItem);
                        }
                        PowerCacheStore powerDao = new PowerCacheStore(getDatabase());
                        powerDao.saveAll(itemList);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }
                }
                // Written even when the list was null, so the sync counts as done. onError and
                // a failed save leave it unset, and the next initialize retries.
                PreferenceUtils.putLong(context, "key_power_last_check_time", System.currentTimeMillis() / 1000);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed request completes the callback without recording a check time.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Tests the FLAG_SYSTEM bit (0x1) of the package's ApplicationInfo. For example, flags 0x81
     * gives true.
     */
    public static boolean isSystemApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Tests the FLAG_UPDATED_SYSTEM_APP bit (0x80). For example, flags 0x81 gives true.
     */
    public static boolean isUpdatedSystemApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * A package counts as a user app only when neither bit is set. Flags 0 gives true, while 0x80
     * gives false even though FLAG_SYSTEM is clear.
     */
    public static boolean isUserApp(PackageInfo packageInfo) {
        return !isSystemApp(packageInfo) && !isUpdatedSystemApp(packageInfo);
    }
}
