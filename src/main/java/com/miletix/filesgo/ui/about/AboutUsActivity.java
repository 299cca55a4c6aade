/*
 * Shows the about screen with a white, light-styled status bar, a back control that closes the
 * activity, and the app's version name placed into a localized version label.
 */
package com.miletix.filesgo.ui.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.home.AppInfoUtils;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.R;

import java.util.Locale;

public class AboutUsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        TextView appVersion = (TextView) findViewById(R.id.app_version);
        String versionName = AppInfoUtils.getVersionName();
        // The version name fills the placeholder in the about_app_version format string, and
        // Locale.US keeps that formatting the same on every device locale.
        appVersion.setText(String.format(Locale.US, getString(R.string.about_app_version), versionName));
    }
}
