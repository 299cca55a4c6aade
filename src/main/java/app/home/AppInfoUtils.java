/*
 * Static fields hold the values passed to init, and the getters read them back. Until init runs,
 * the context getters return null, names return "", and the numeric values stay 0. Package facts
 * such as install times are looked up fresh on each call through getPackageInfo.
 */
package app.home;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import common.ProcessUtils;

/**
 * Holds what the Application hands over at start: context, version, app id, name and icon.
 */
public class AppInfoUtils {

    private static final String TAG = "AppInfoUtils";

    private static Application sApplication;
    private static int sVersionCode;
    private static String sVersionName;
    private static String sAppId;
    private static int sAppNameRes;
    private static int sAppIconRes;

    /**
     * init must run before the getters are useful. Each later call overwrites every stored value.
     */
    public static void init(Application application, int versionCode, String versionName, boolean debug,
                            String appId, int appNameRes, int iconRes) {
        sApplication = application;
        sVersionCode = versionCode;
        sVersionName = versionName;
        sAppId = appId;
        sAppNameRes = appNameRes;
        sAppIconRes = iconRes;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static int getVersionCode() {
        return sVersionCode;
    }

    public static String getAppId() {
        return sAppId;
    }

    /** The install channel; this build has a single one. */
    public static String getChannel() {
        return "default";
    }

    /** The client id: the Android id of the device, or empty when unknown. */
    public static String getClientId() {
        // Before init there is no content resolver, so an empty string is returned rather than
        // null.
        if (sApplication == null) {
            return "";
        }
        String id = android.provider.Settings.Secure.getString(sApplication.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppName() {
        // A resource id of 0 means no name was supplied, so getString is never called with it.
        if (sApplication == null || sAppNameRes == 0) {
            return "";
        }
        return sApplication.getString(sAppNameRes);
    }

    public static List<String> getTags() {
        // appId comes first, then versionName, and each is added only when non-null, so the list
        // can be empty.
        List<String> tags = new ArrayList<>();
        if (sAppId != null) {
            tags.add(sAppId);
        }
        if (sVersionName != null) {
            tags.add(sVersionName);
        }
        return tags;
    }

    /** Text shown in the permission guide: the app name. */
    public static CharSequence getContentText() {
        return getAppName();
    }

    public static int getAppIconRes() {
        return sAppIconRes;
    }

    /** A user who has not upgraded from an earlier version (first install = last update). */
    public static boolean isNewUser() {
        PackageInfo info = getPackageInfo();
        // A missing PackageInfo also counts as a new user. Equal times mean the app was never
        // updated after its first install.
        return info == null || info.firstInstallTime == info.lastUpdateTime;
    }

    public static boolean isMainProcess() {
        if (sApplication == null) {
            // Before init the process cannot be checked, so the method reports the main process.
            return true;
        }
        String processName = ProcessUtils.getProcessName();
        return sApplication.getPackageName().equals(processName);
    }

    public static long getFirstInstallTime() {
        PackageInfo info = getPackageInfo();
        // Returns 0 when the package info is unknown.
        return info == null ? 0L : info.firstInstallTime;
    }

    public static void trackEvent(String category, int eventId, Bundle bundle) {
        // The caller's Bundle is copied, so adding "category" never changes it. Any "category"
        // already in the bundle is overwritten.
        Bundle b = bundle == null ? new Bundle() : new Bundle(bundle);
        b.putString("category", category);
        Analytics.logEvent(eventId, b);
    }

    /** The version code whose features count as new (the feature badges compare against it). */
    public static long getFuncValue() {
        return sVersionCode;
    }

    private static PackageInfo getPackageInfo() {
        // Returns null before init, and when the lookup fails; a failure is also logged as a
        // warning.
        if (sApplication == null) {
            return null;
        }
        try {
            return sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package info", e);
            return null;
        }
    }
}
