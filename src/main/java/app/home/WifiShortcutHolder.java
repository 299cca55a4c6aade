/*
 * A list row that, when tapped, logs an analytics event, shows a success toast and asks
 * ShortcutHelper to place a home-screen shortcut opening WifiScanActivity; bind has nothing to
 * fill in.
 */
package app.home;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.albeno.wifi.R;
import com.albeno.wifi.ui.WifiScanActivity;

/**
 * 桌面快捷图标
 */
public class WifiShortcutHolder extends WifiViewHolder implements View.OnClickListener {

    private Context context;
    private CustomToast toast;

    public WifiShortcutHolder(Context context, View view) {
        super(view);
        this.context = context;
        view.setOnClickListener(this);
    }

    @Override public void bind(Object transData) {

    }

    @Override public void onClick(View v) {
        Analytics.logEvent("WifiSettingPage", "Create Wifi", null);

        // The toast is shown before the shortcut request and does not depend on whether the
        // launcher accepts it.
        showToast(context.getApplicationContext(), context.getString(R.string.string_wifi_create_succ), Toast.LENGTH_SHORT);

        // needDelete is true, so each tap creates the shortcut again even if this app version
        // already recorded the key.
        ShortcutHelper.createShortcut(context.getApplicationContext(), context.getString(R.string.string_wifi_security), R.drawable.icon_wifi_shortcut,
                new ComponentName(context.getApplicationContext(), WifiScanActivity.class), ShortcutHelper.SHORTCUT_KEY_WIFI, true);
    }

    private void showToast(Context ctx, CharSequence txt, int d) {
        // One CustomToast is created on the first tap and reused, so its duration comes from that
        // first call.
        if (toast == null) {
            toast = new CustomToast(ctx, d);
        }
        toast.show(txt);
    }
}
