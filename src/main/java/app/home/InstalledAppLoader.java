/*
 * Lists package name and label for each installed app that lacks FLAG_SYSTEM and is not this app,
 * read straight from PackageManager on the caller's thread.
 */
package app.home;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps the user installed (no system apps, not this app).
 */
public final class InstalledAppLoader {
    private InstalledAppLoader() {
    }

    public static class AppEntry {
        public String packageName;
        public CharSequence label;
    }

    public static List<AppEntry> loadApps(Context context) {
        List<AppEntry> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Updated system apps keep FLAG_SYSTEM, so they are skipped too; this app is excluded
            // by package name.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            AppEntry entry = new AppEntry();
            entry.packageName = info.packageName;
            entry.label = String.valueOf(pm.getApplicationLabel(info));
            apps.add(entry);
        }
        return apps;
    }
}
