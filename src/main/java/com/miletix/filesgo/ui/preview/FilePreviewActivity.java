package com.miletix.filesgo.ui.preview;

import android.app.Activity;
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
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built again from the kept items; pages restored from the saved state
        // would have no item.
        super.onCreate(null);
        List<BaseListItem> items = pendingItems;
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
     * The items stay for a recreation (such as a rotation) until the preview is closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            pendingItems = null;
        }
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
