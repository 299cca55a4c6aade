/*
 * A lock-screen activity that shows a two-page pager. The blank left page leaves the lock screen
 * when selected, and the right page holds AllAroundView. Screen and lock callbacks from the base
 * activity are passed on to that view. A "locker" stats event is sent when the lock is shown and
 * when it is hidden. Resuming finishes the activity when LockerSettings reports the locker
 * disabled. The view exists only after onCreate has run applyWindowFlags, so each forwarding
 * callback checks it for null first.
 */
package org.brilaria.gete.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.card.StatsEvent;
import app.card.LockerSettings;
import app.card.NewsQueue;
import app.card.PageAdapter;

import com.taldario.locker.sdk.LockerViewPager;
import com.taldario.locker.sdk.ui.BaseWidowActivity;
import com.miletix.filesgo.R;

import java.util.ArrayList;
import java.util.List;

import org.brilaria.gete.ui.view.AllAroundView;
import org.brilaria.gete.ui.view.OpenAppPageListener;

/**
 * 锁屏页
 *
 */
public class AllAroundActivity extends BaseWidowActivity implements OpenAppPageListener {
    /**
     * Application context, used to build the blank page and to query the screen state in onResume.
     */
    public Context appContext;
    public LockerViewPager pager;
    public PageAdapter adapter;
    public AllAroundView allAroundView;
    public List<View> pages;

    /**
     * Returns the fixed version tag written into both stats events.
     */
    public String setupHomeKeyWatcher() {
        return "V4";
    }

    /**
     * The body is empty, so pressing Home does nothing here.
     */
    @Override
    public void onHomeKey() {
        
    }

    public void finishIfDisabled() {
        if (LockerSettings.isDisabled()) {
            finish();
            return;
        }

    }

    /**
     * Builds two pages: a blank view at index 0 and allAroundView at index 1. PageChangeListener
     * calls unlockAndExit() when index 0 is selected.
     */
    private void applyWindowFlags() {
        pager = (LockerViewPager) findViewById(R.id.aa_view_pager);
        pages = new ArrayList<>();
        pages.add(new View(appContext));
        allAroundView = new AllAroundView(this);
        pages.add(allAroundView);
        adapter = new PageAdapter(pages);

        // The page change listener is added before the first setCurrentItem call, so it also sees
        // that initial selection.
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageChangeListener());
        // Opens on the content page without animation; only index 0 unlocks, so this initial
        // selection does not exit.
        pager.setCurrentItem(1, false);
        // Registers this activity so that an app opened from the view reaches initInstance.
        allAroundView.setOnOpenAppPageListener(this);

        
    }

    @Override
    public void onScreenOff() {
        if (allAroundView != null) {
            allAroundView.onScreenOff();
        }
    }

    @Override
    public void onUserPresent() {
        if (allAroundView != null) {
            allAroundView.onUserPresent();
        }
    }
    @Override
    public void onScreenOn() {
        if (allAroundView != null) {
            allAroundView.onScreenOn();
        }
    }

    @Override
    public void onLockShown(String reason) {
        if (allAroundView != null) {
            allAroundView.onLockShown();
        }
        // Shown event: default state, the version tag and the reason given by the caller.
        StatsEvent.create("locker", null)
                .setDefaultState()
                .setVersion(setupHomeKeyWatcher())
                .setReason(reason)
                .send(0);
    }

    @Override
    public void onLockHidden(String reason) {
        if (allAroundView != null) {
            allAroundView.onLockHidden();
        }
        // Hidden event: the state is set to false with no extra value.
        StatsEvent.create("locker", null)
                .setState(false, null)
                .setVersion(setupHomeKeyWatcher())
                .setReason(reason)
                .send(0);
    }

    @Override
    public void onUnlock() {
        if (allAroundView != null) {
            allAroundView.onUnlock();
        }
    }

    /**
     * A resident ball opened an app: leave the lock screen.
     */
    @Override
    public void initInstance() {
        unlockAndExit();
    }

    /**
     * 锁屏时的滑动事件
     *
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Private, so only the enclosing activity can create the listener.
         */
        private PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
          
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            boolean toUnlock = false;
            
            // Selecting the blank page at index 0 calls unlockAndExit(). No other page does.
            if (position == 0) {
                toUnlock = true;
            }
            if (toUnlock) {
                AllAroundActivity.this.unlockAndExit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the content page instead of closing; if that page is already showing,
        // nothing changes.
        pager.setCurrentItem(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.aa_main_activity);
        // Runs after setContentView because findViewById needs the inflated layout.
        applyWindowFlags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pager.clearOnPageChangeListeners();
        // Empties the news queue that ItemSelector fills with selected news rules.
        NewsQueue.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish() does not end this method, so the forwarding below can still run on the way out.
        finishIfDisabled();
        // onResume is forwarded only when BaseWidowActivity.isScreenOn returns true for the application
        // context.
        if (allAroundView != null && BaseWidowActivity.isScreenOn(appContext)) {
            // The view's onResume runs only while the screen is reported on.
            allAroundView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (allAroundView != null) {
            // Forwarded after the base class has stopped.
            allAroundView.onStop();
        }
    }
}
