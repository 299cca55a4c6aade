/*
 * Shows the result of a notification-triggered boost. parseIntent reads the headline and caption
 * that the boost screen put in the intent extras, and initViews puts them into the title and
 * content views, so initViews relies on parseIntent having run first. It also marks scan status 3
 * as cleaned. A share entry with a Lottie animation appears when a config property allows it, and
 * clicking it opens a reusable share bottom sheet.
 */
package com.miletix.filesgo.ui.boost;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.home.ShareBottomSheetDialog;
import app.home.DensityUtils;
import app.home.PropConfig;
import app.home.Analytics;

import com.airbnb.lottie.LottieAnimationView;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.BaseResultActivity;
import com.selritec.scanner.base.ScanStatus;

public class NotificationBoostResultActivity extends BaseResultActivity
{
    private String bottomTitleText;
    private String bottomContentText;
    private ObjectAnimator shareAnimator;
    private ShareBottomSheetDialog shareHelper2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Analytics.logEvent("RAMresult", "page", null);
        // The entry is shown only when the property equals "1". Because the default is also "1",
        // it shows when the property is not set.
        if ("1".equals(PropConfig.getString(this,
                "common_result_priority.prop", "share_clean_event_weixin",
                "1")))
        {
            findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_share).setOnClickListener(this);
            LottieAnimationView shareAnim = (LottieAnimationView) findViewById(R.id.lav_share);
            shareAnim.playAnimation();
        }
    }


    @Override
    public void initViews()
    {
        titleText.setPadding(0, DensityUtils.dpToPx(getApplicationContext(), 4.0f), 0, DensityUtils.dpToPx(getApplicationContext(), 4.0f));
        titleText.setText(bottomTitleText);
        // Numeric headlines such as "15%" or a size get 40sp text, while the "optimized" message
        // keeps its default size. A null title from the intent would fail here.
        if (!bottomTitleText.equals(getResources().getString(R.string.string_optimized)))
        {
            titleText.setTextSize(40.0f);
        }
        ScanStatus.markCleaned(this, 3);
        // When no caption was passed, a placeholder summary is set but hidden with alpha 0, which
        // keeps the layout's spacing.
        if (TextUtils.isEmpty(bottomContentText))
        {
            contentText.setAlpha(0.0f);
            contentText.setText(getString(R.string.junk_cleaned_summary));
        } else
        {
            contentText.setText(bottomContentText);
        }
    }

    @Override
    protected int getResultType()
    {
        return 307;
    }

    @Override
    protected void parseIntent(Intent intent)
    {
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        bottomTitleText = extras.getString("commontransition_bottomtitle_text");
        bottomContentText = extras.getString("commontransition_bottomcontent_text");
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (shareAnimator != null && shareAnimator.isRunning())
        {
            shareAnimator.cancel();
        }
    }



    @Override
    public void onClick(View view)
    {
        // The base class handles its own views; the share entry only here, so its sheet opens once.
        if (view.getId() != R.id.ll_share) super.onClick(view);
        if (view.getId() == R.id.ll_share)
        {
            // The sheet is created on the first click and the same instance is shown on later
            // clicks.
            if (shareHelper2 == null)
            {
                shareHelper2 = ShareBottomSheetDialog.newInstance();
            }
            shareHelper2.show(getSupportFragmentManager(),
                    BaseResultActivity.class.getSimpleName());
            Analytics.logClickEvent(null, "share_boost_event_weixin", null);
        }
    }

    @Override
    protected String getPageName()
    {
        return "NotiBoostRes";
    }
}
