/*
 * Shows a guide screen whose steps are listed vertically by WeChatGuideAdapter, with a back button
 * that closes the activity and a button that launches another app's launcher activity. initViews
 * looks up views in the layout set by setContentView, so it must run after it. The activity itself
 * is the click listener for both buttons, and the shared handler tells them apart by comparing
 * view references.
 */
package com.miletix.filesgo.ui.appclean;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.WeChatGuideAdapter;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.R;

public class WeChatGuideActivity extends BaseActivity implements View.OnClickListener
{
    private TextView titleView;
    private RecyclerView guideList;
    private TextView cleanButton;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_guide_layout);
        setStatusBarColor(getResources().getColor(R.color.color_white));
        setLightStatusBar(true);
        initViews();
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.wx_guide_activity_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        guideList = (RecyclerView) findViewById(R.id.wx_guide_rv);
        cleanButton = (TextView) findViewById(R.id.clean_btn);
        cleanButton.setText(R.string.wx_guide_to_wx);
        cleanButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        guideList.setLayoutManager(linearLayoutManager);
        guideList.setAdapter(new WeChatGuideAdapter());
    }

    @Override
    public void onClick(View view)
    {
        // Both listeners are this activity, so the source is found by reference equality, and
        // clicks from any other view do nothing.
        if (backButton == view)
        {
            finish();
        } else if (cleanButton == view)
        {
            // This builds an explicit MAIN/LAUNCHER intent aimed at the given package and
            // activity, the same intent a home-screen launcher sends. NEW_TASK starts that app in
            // its own task.
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }
}
