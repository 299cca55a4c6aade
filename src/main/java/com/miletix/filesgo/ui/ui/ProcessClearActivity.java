/*
 * Subclasses call startClearing, which runs a foreground ProcessClearer and forwards its loaded
 * and cleared lists to their abstract hooks. After clearing, a main-looper post opens
 * ResultCommonTransitionActivity with the number of stopped processes, lets putResultExtras fill
 * in the rest, and finishes. onDestroy drops any pending post, so a destroyed screen never opens
 * the page.
 */
package com.miletix.filesgo.ui.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.taskmanager.processclear.ProcessClearer;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;

import java.util.List;

/**
 * What the CPU cooler and the battery saver share: stop the background apps in the foreground,
 * then open the common result page RESULT_DELAY ms after they are stopped. Back finishes.
 */
public abstract class ProcessClearActivity extends BaseActivity implements View.OnClickListener {

    static final long RESULT_DELAY = 2000;

    /**
     * Bound to the main looper, so the delayed openResultPage runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected void startClearing() {
        ProcessClearer clearer = new ProcessClearer(this, new ProcessClearer.ProcessClearListener() {
            @Override
            public void onProgress(long freedKb, int count, List<ProcessRunningInfo> runningList) {
            }

            @Override
            public void onProcessesLoaded(List<ProcessRunningInfo> runningList) {
                ProcessClearActivity.this.onProcessesLoaded(runningList);
            }

            @Override
            public void onProcessesCleared(final List<ProcessRunningInfo> cleared) {
                ProcessClearActivity.this.onProcessesCleared(cleared);
                // The stopped count is cleared.size(). For example, 5 cleared processes open a
                // result page for 5 after 2000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openResultPage(cleared.size());
                    }
                }, RESULT_DELAY);
            }

            @Override
            public void onItemScanned(String packageName) {
            }

            @Override
            public void onReset() {
            }
        });
        clearer.setForeground(true);
        clearer.start();
    }

    protected abstract void onProcessesLoaded(List<ProcessRunningInfo> runningList);

    protected abstract void onProcessesCleared(List<ProcessRunningInfo> cleared);

    /** RESULT_TYPE, the titles and any extras of the feature's own result page. */
    protected abstract void putResultExtras(Intent intent, int stopped);

    private void openResultPage(int stopped) {
        // Covers the gap after finish (for example back pressed during the delay) and before
        // onDestroy has removed the post.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, ResultCommonTransitionActivity.class);
        intent.putExtra("AD_INTERACTION_TYPE", 700);
        // Carries the caller's source extra on to the result page unchanged, or null if the caller
        // set none.
        intent.putExtra("key_statistic_constants_from_source",
                getIntent().getStringExtra("key_statistic_constants_from_source"));
        putResultExtras(intent, stopped);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the delayed
        // openResultPage.
        handler.removeCallbacksAndMessages(null);
    }
}
