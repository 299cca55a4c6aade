/*
 * Places a home-screen shortcut for a component and records the app version code under the
 * shortcut key, so later calls for the same version return early unless needDelete is set. On API
 * 26 and above it checks the launcher's favorites table first and then asks ShortcutManager to pin
 * a ShortcutInfo. Below that it sends an uninstall broadcast followed by an install broadcast to
 * the launcher. hasShortcut queries the launcher's content provider and matches rows by title and
 * package.
 */
package app.home;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

public class ShortcutHelper {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Used both as the shortcut id and as the preference key that stores the last version code a
     * shortcut was created for.
     */
    public static final String SHORTCUT_KEY_WIFI = "shortcut_key_wifi_scan";

    private static final String EXTRA_SHORTCUT_INTENT = "android.intent.extra.shortcut.INTENT";

    private static final String EXTRA_SHORTCUT_NAME = "android.intent.extra.shortcut.NAME";

    private static final String EXTRA_SHORTCUT_ICON_RESOURCE = "android.intent.extra.shortcut.ICON_RESOURCE";

    /**
     * 创建快捷方式
     *
     * @param context     上下文件
     * @param shortcutKey 快捷方式的唯一标识
     * @param icon        快捷方式的icon
     * @param cn          快捷方式的cn
     * @param name        快捷方式的name
     * @param needDelete  为true时即使当前版本已创建过也重新创建
     */
    public static void createShortcut(Context context, String name, int icon, ComponentName cn, String shortcutKey, boolean needDelete) {
        int versionCode = VersionCode.getVersionCode(context);
        // On the first call for a key nothing is stored yet, so 0 is read and the check below
        // passes unless the version code is also 0.
        int savedVersionCode = PreferenceUtils.getInt(context, shortcutKey, 0);
        if (savedVersionCode == versionCode && !needDelete) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0或之上的需要判断是否已经存在快捷方式
            if (hasShortcut(context, name)) {
                return;
            }
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // When the launcher cannot pin, nothing is requested, yet the version code is still
            // saved below.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = new Intent();
                shortcutIntent.setComponent(cn);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutKey).setIcon(Icon.createWithResource(context, icon)).
                        setShortLabel(name).setIntent(shortcutIntent).build();

                Intent shortcutInfoIntent = new Intent(context, ShortcutReceiver.class);
                // The callback goes to ShortcutReceiver, which ignores it. FLAG_IMMUTABLE keeps
                // the launcher from changing the callback intent.
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, shortcutInfoIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }
        } else {
            Intent shortcutIntent = new Intent();
            shortcutIntent.setComponent(cn);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            // The uninstall intent carries the same target intent and name as the install intent,
            // so the launcher can match the shortcut it should remove.
            Intent shortcutDeleteIntent = new Intent();
            shortcutDeleteIntent.putExtra(EXTRA_SHORTCUT_INTENT, shortcutIntent);
            shortcutDeleteIntent.putExtra(EXTRA_SHORTCUT_NAME, name);
            shortcutDeleteIntent.setAction(ACTION_UNINSTALL_SHORTCUT);
            Intent shortcutAddIntent = new Intent();
            shortcutAddIntent.putExtra(EXTRA_SHORTCUT_INTENT, shortcutIntent);
            shortcutAddIntent.putExtra(EXTRA_SHORTCUT_NAME, name);
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, icon);
            shortcutAddIntent.putExtra(EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutAddIntent.setAction(ACTION_INSTALL_SHORTCUT);

            // duplicate=false asks the launcher not to add a second copy. With needDelete true the
            // extra is left unset.
            if (!needDelete) {
                shortcutDeleteIntent.putExtra("duplicate", false);
                shortcutAddIntent.putExtra("duplicate", false);
            }

            // Delete is sent before add, and any failure is printed and swallowed, so the version
            // code is still recorded.
            try {
                context.sendBroadcast(shortcutDeleteIntent);// 先删除

                context.sendBroadcast(shortcutAddIntent);// 再添加
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // always
        PreferenceUtils.putInt(context, shortcutKey, versionCode);
    }

    /**
     * 是否存在快捷方式
     *
     * @param context 上下文
     * @param name    name from app
     * @return true if exists shortcut
     */
    public static boolean hasShortcut(Context context, String name) {
        String uriStr;
        // Chooses the launcher settings provider authority by SDK level: launcher before Froyo,
        // launcher2 before KitKat, launcher3 from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher3.settings/favorites?notify=true";
        }
        Cursor cursor = null;
        try {
            final Uri CONTENT_URI = Uri.parse(uriStr);
            final String selection = "title=?";
            // Selects only favorites whose title equals the shortcut name, and all columns are
            // returned.
            cursor = context.getContentResolver().query(CONTENT_URI, null, selection, new String[]{name}, null);
            while (cursor != null && cursor.moveToNext()) {
                int colIntent = cursor.getColumnIndex("intent");
                String intent = cursor.getString(colIntent);
                // The intent column holds an intent in URI form with ";"-separated fields.
                // substring(8) drops the 8-character "package=" prefix, so "package=com.example"
                // gives "com.example".
                String[] fragments = intent.split(";");
                for (String fragment : fragments) {
                    if (fragment.startsWith("package=")) {
                        String pkg = fragment.substring(8);
                        if (context.getPackageName().equals(pkg)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Exists only as the broadcast target for the pin-request callback, and it does nothing with
     * it.
     */
    private static class ShortcutReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            // ignore
        }
    }


}
