/*
 * Screen shown when a Wi-Fi tool finds no connection. The back arrow and the connect button both
 * close it, and the button first opens WifiListActivity so the user can pick a network.
 */
package com.albeno.wifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albeno.wifi.R;
import com.albeno.wifi.ui.wifilist.WifiListActivity;
import com.baselib.ui.activity.BaseActivity;

/**
 * Shown instead of the Wi-Fi tools when no Wi-Fi is connected; its button opens the Wi-Fi list.
 */
public class WifiUnConnectActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WifiUnConnectActivity.class);
        // Without an activity context the platform needs FLAG_ACTIVITY_NEW_TASK to start the
        // screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_unconnect);
        setStatusBarColor(getResources().getColor(R.color.color_main));
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.string_wifi_security);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.id_wifi_unconnect_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_wifi_unconnect_btn) {
            WifiListActivity.start(this);
        }
        // Every click, on either view, finishes this screen, so Back from the Wi-Fi list returns
        // to whatever was below it rather than to this screen.
        finish();
    }
}
