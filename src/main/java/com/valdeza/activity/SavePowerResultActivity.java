/*
 * Power-saver result screen built on BaseResultActivity. It supplies a page name, a result type
 * code and a title read from the launching intent's extras, and it hides the content text.
 * onCreate logs a result-page event after the base setup.
 */
package com.valdeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.home.Analytics;
import app.home.AnalyticsConstants;

import com.miletix.filesgo.ui.result.BaseResultActivity;

public class SavePowerResultActivity extends BaseResultActivity {

    private String bottomTitle;

    @Override
    protected String getPageName() {
        return "SavePowerRes";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.logEvent("Result Page", "Power Saver", AnalyticsConstants.SOURCE_DEFAULT);
    }

    @Override
    public void initViews() {
        titleText.setText(bottomTitle);
        contentText.setVisibility(View.GONE);
    }

    @Override
    protected void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The extras are read from getIntent() rather than from the parameter, which is only
        // checked for null.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        bottomTitle = extras.getString("commontransition_bottomtitle_text");
    }

    @Override
    protected int getResultType() {
        return 326;
    }
}
