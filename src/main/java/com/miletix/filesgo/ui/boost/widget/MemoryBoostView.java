/*
 * Inflates the boost layout and shows the number of apps passed to setDatas. setBoostTexts then
 * sets the title and summary and runs a single count-down from that number to zero over DURATION
 * ms. When the count-down completes without being cancelled, the callback's onOpenResult is
 * called; the close button calls onClose. release cancels the run and drops the callback, so
 * neither call can follow.
 */
package com.miletix.filesgo.ui.boost.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

/**
 * The boost screen: counts the stopped apps down while the freed amount is shown, then asks for
 * the result page.
 */
public class MemoryBoostView extends FrameLayout implements View.OnClickListener {

    /**
     * Count-down time in milliseconds.
     */
    static final long DURATION = 2000;

    private final TextView titleView;
    private final TextView summaryView;
    private final TextView appsView;
    private BoostCallbacks.BoostViewCallback callback;
    private ValueAnimator animator;
    /**
     * Set by setDatas and read when the animator is first built, so setDatas must come before the
     * first setBoostTexts call to count down from the right number.
     */
    private int appCount;

    public MemoryBoostView(Context context) {
        this(context, null);
    }

    public MemoryBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_memory_boost_view, this, true);
        titleView = findViewById(R.id.memory_boost_title);
        summaryView = findViewById(R.id.memory_boost_summary);
        appsView = findViewById(R.id.memory_boost_apps);
        findViewById(R.id.memory_boost_close).setOnClickListener(this);
    }

    public void setBoostViewCallback(BoostCallbacks.BoostViewCallback callback) {
        this.callback = callback;
    }

    public void setDatas(List<ProcessRunningInfo> processes) {
        // A null list counts as zero apps.
        appCount = processes == null ? 0 : processes.size();
        appsView.setText(String.valueOf(appCount));
    }

    /**
     * Shows the texts and plays the boost; at its end onOpenResult is called.
     */
    public void setBoostTexts(String title, String summary) {
        titleView.setText(title);
        summaryView.setText(summary);
        // Only the first call builds and starts the count-down; later calls only change the texts.
        // After release the animator stays non-null, so no new run can start.
        if (animator != null) {
            return;
        }
        // Example: 5 apps over 2000 ms show 5, 4, 3, 2, 1, 0, each for roughly equal time.
        animator = ValueAnimator.ofInt(appCount, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appsView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per run, because cancel() also calls onAnimationEnd, which would otherwise
            // open the result.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onOpenResult();
                }
            }
        });
        animator.start();
    }

    /** Stops the animation; no callback follows. */
    public void release() {
        if (animator != null) {
            animator.cancel();
        }
        // Clearing the callback also stops the close button from reporting anything.
        callback = null;
    }

    @Override
    public void onClick(View v) {
        // The id check is needed because this view implements OnClickListener itself, so any view
        // it is set on would land here.
        if (v.getId() == R.id.memory_boost_close && callback != null) {
            callback.onClose();
        }
    }
}
