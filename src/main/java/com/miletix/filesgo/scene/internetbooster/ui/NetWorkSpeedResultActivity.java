/*
 * Shows the network optimization result using title and content texts taken from the launching
 * intent's extras. parseIntent stores both strings, and initViews puts them into the inherited
 * title and content views. onCreate logs the source passed as key_from_source_network_speed.
 */
package com.miletix.filesgo.scene.internetbooster.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.home.Analytics;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.BaseResultActivity;
import com.selritec.scanner.base.ScanResultHelper;

/**
 * Network Optimization
 */

public class NetWorkSpeedResultActivity extends BaseResultActivity {
    private String bottomContent;
    private String bottomTitle;
    private ObjectAnimator  animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            Analytics.logEvent("NetWorkSpeed", null, getIntent().getStringExtra("key_from_source_network_speed"));
        }
    }

    @Override
    protected int getResultType() {
        // 328 is also the RESULT_TYPE value that NetWorkSpeedOptActivity sends.
        return 328;
    }

    @Override
    protected void parseIntent(Intent intent) {
        // An absent intent or extras bundle leaves both fields null, which initViews handles
        // through its empty checks.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        bottomTitle = bundle.getString("commontransition_bottomtitle_text");
        bottomContent = bundle.getString("commontransition_bottomcontent_text");
    }

    @Override
    public void initViews() {
        titleText.setText(bottomTitle);

        // Any non-empty title other than the string_optimized text is shown at size 40; that text,
        // or an empty title, keeps the default size.
        if(!TextUtils.isEmpty(bottomTitle)){
            if(!bottomTitle.equals(getResources().getString(R.string.string_optimized))){
                titleText.setTextSize(40);
            }
        }

        ScanResultHelper.reportResult(this, 3);

        // With no content, a fallback text is set but made fully transparent, so it keeps its
        // place without being seen.
        if (TextUtils.isEmpty(bottomContent)) {
            contentText.setAlpha(0f);
            contentText.setText(getString(R.string.network_add_speed));
        } else {
            contentText.setText(bottomContent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
