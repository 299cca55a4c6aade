package com.miletix.filesgo.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.home.BaseListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipes through file previews (one MediaPagerAdapter page per item), starting at the given
 * position. Finishes at once when there is nothing to show.
 */
public class FilePreviewActivity extends FragmentActivity {
    private static List<BaseListItem> pendingItems;

    public boolean hasAudio;
    public boolean hasVideo;

    public static void start(Context context, List<BaseListItem> items, int position) {
        pendingItems = new ArrayList<>(items);
        Intent intent = new Intent(context, FilePreviewActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<BaseListItem> items = pendingItems;
        pendingItems = null;
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), items, this));
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /**
     * A page reports its tracks: while a video plays, the screen stays on.
     */
    public void updateMediaState(boolean playing) {
        if (playing && hasVideo) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
