/*
 * Builds the list of package names by starting with this app and then adding every package that
 * has an activity answering the home intent.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps never offered for removal: this app and the home launchers.
 */
public final class UninstallIgnoreList {
    private UninstallIgnoreList() {
    }

    public static List<String> getPackages(Context context) {
        List<String> packages = new ArrayList<>();
        packages.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            // Results without activityInfo are skipped. The contains check adds a launcher package
            // once, even when it has several home activities.
            if (info.activityInfo != null && !packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }
}
