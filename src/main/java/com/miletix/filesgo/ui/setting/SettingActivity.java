/*
 * Builds the settings list from typed entries and routes taps, by type code, to other screens.
 * initMenuItems fills menuItems before CardAdapter is created with HomeViewHolderFactory. Each
 * SettingItem carries the shared itemClickListener. Its switch maps 101 to the antivirus settings,
 * 100 to the about screen, and 103 and 104 to web pages through openWebPage.
 */
package com.miletix.filesgo.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.home.BaseRecyclerActivity;
import app.home.CardAdapter;
import app.home.FeatureUtils;
import app.home.ListItem;
import app.home.HomeViewHolderFactory;
import app.home.SettingItem;
import app.home.SettingItemModel;
import app.home.SettingViewHolder;

import com.dranetix.av.ui.activity.AntiVirusSettingsActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.about.AboutUsActivity;
import com.miletix.filesgo.ui.privacy.WebViewAggrementActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseRecyclerActivity {
    private CardAdapter adapter;
    private List<ListItem> menuItems = new ArrayList<>();
    /**
     * Type codes without a case here are ignored, so a new SettingItem type needs its own branch
     * to do anything when tapped.
     */
    private SettingViewHolder.OnSettingClickListener itemClickListener = new SettingViewHolder.OnSettingClickListener() {
        @Override
        public void onSettingClick(SettingItem settingItem) {
            switch (settingItem.type) {
                case 101:
                    startActivity(new Intent(SettingActivity.this, AntiVirusSettingsActivity.class));
                    break;
                case 100:
                    startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                    break;
                case 103:
                    openWebPage(SettingActivity.this, "https://www.apppolicy.example/policy/privacy.html");
                    break;
                case 104:
                    openWebPage(SettingActivity.this, "https://www.apppolicy.example/policy/user_privacy.html");
                    break;
            }
        }
    };

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context. The URL reaches
     * WebViewAggrementActivity as the "url" extra.
     */
    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, WebViewAggrementActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);
        initMenuItems();
        adapter = new CardAdapter(SettingActivity.this, menuItems, new HomeViewHolderFactory());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleView.setText(R.string.string_setting);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * List order is display order: 101, then the optional feature card when FeatureUtils reports
     * it enabled, then 104, 103 and 100. The feature card is a SettingItemModel built without
     * itemClickListener.
     */
    private void initMenuItems() {
        menuItems.add(new SettingItem(101, itemClickListener));
        if (FeatureUtils.isEnabled(getApplicationContext())) {
            menuItems.add(new SettingItemModel(3));
        }
        menuItems.add(new SettingItem(104, itemClickListener));
        menuItems.add(new SettingItem(103, itemClickListener));
        menuItems.add(new SettingItem(100, itemClickListener));
    }
}
