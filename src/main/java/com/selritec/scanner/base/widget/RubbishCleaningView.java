/*
 * Builds its views in code: a full-size RelativeLayout holds a close button and, centred, a
 * vertical column of title, size and summary texts. The setters fill the texts, and setJunkSize
 * also keeps the size that the countdown starts from. startCleaning steps the shown size from full
 * to zero on a main-looper handler and reports the end through the callback. The close button
 * reports presses at any time, and release cancels pending steps and drops the callback, so
 * nothing is reported after it.
 */
package com.selritec.scanner.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.home.SizeFormatter;

import com.miletix.filesgo.R;

/**
 * The cleaning animation: a top area (R.id.layout_rubbish_clean_top) with the title, the junk size
 * counting down to zero and the summary (R.id.layout_rubbish_text_ll). The callback hears when the
 * count has reached zero, or when the close button is pressed.
 */
public class RubbishCleaningView extends FrameLayout {

    public interface Callback {
        void onAnimationDone();

        void onCloseRequested();
    }

    private static final int STEPS = 20;
    private static final long STEP_MS = 75L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleText;
    private final TextView sizeText;
    private final TextView summaryText;
    private Callback callback;
    private long junkSize;
    private boolean cleaning;

    public RubbishCleaningView(Context context) {
        super(context);
        RelativeLayout top = new RelativeLayout(context);
        top.setId(R.id.layout_rubbish_clean_top);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(context);
        close.setText("\u00D7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // The padding is in raw pixels, so the touch area varies with screen density.
        close.setPadding(32, 16, 32, 16);
        close.setContentDescription("Close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseRequested();
                }
            }
        });
        // With no layout rules, the button sits at the top start corner of the top area.
        top.addView(close);

        LinearLayout texts = new LinearLayout(context);
        texts.setId(R.id.layout_rubbish_text_ll);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        top.addView(texts, lp);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        sizeText = new TextView(context);
        sizeText.setTextColor(Color.WHITE);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
        summaryText = new TextView(context);
        summaryText.setTextColor(Color.WHITE);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(titleText);
        texts.addView(sizeText);
        texts.addView(summaryText);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setResultTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setJunkSize(long size) {
        // Calling this during the countdown changes the remaining steps, because each step reads
        // junkSize again.
        this.junkSize = size;
        sizeText.setText(SizeFormatter.formatSize(size));
    }

    public void setResultSummary(String summary) {
        summaryText.setText(summary);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Counts the size down to zero, then calls onAnimationDone. Runs once.
     */
    public void startCleaning() {
        // cleaning is never cleared, so any second call is ignored, even one made after the
        // countdown ended.
        if (cleaning) {
            return;
        }
        cleaning = true;
        step(STEPS);
    }

    private void step(final int left) {
        // Shows junkSize * left / STEPS: for 4000 bytes, left 20 shows 4000, left 15 shows 3000
        // and left 0 shows 0, and the 20 delays of 75 ms take about 1.5 s. The text is set before
        // the zero check, so the last frame shows zero before onAnimationDone.
        sizeText.setText(SizeFormatter.formatSize(junkSize * left / STEPS));
        if (left <= 0) {
            if (callback != null) {
                callback.onAnimationDone();
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step(left - 1);
            }
        }, STEP_MS);
    }

    public void release() {
        // Removes every pending step, so after release the countdown stops where it is and
        // onAnimationDone never comes.
        handler.removeCallbacksAndMessages(null);
        // Nulling the callback also silences the close button.
        callback = null;
    }
}
