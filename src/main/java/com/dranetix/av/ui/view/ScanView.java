/*
 * Builds the whole scan page in code as one vertical stack, and turns scan events from its owner
 * into text, progress and colour changes. Clicks on back, settings and stop, the first
 * startAnimation call, and the end of showScanFinished are all reported through one
 * ScanViewCallback; it may be null, so every use is guarded. The view keeps the threat count
 * itself, so showVirusFound is called once per threat, while file counts and progress are passed
 * in as totals. startAnimation pulses the percentage text until stopAnimation or showScanFinished;
 * showScanFinished also disables the stop button, which keeps later startAnimation calls from
 * restarting the pulse.
 */
package com.dranetix.av.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * The scan page, built in code: title bar (back, title, settings), progress, the file being
 * scanned, counts, a stop button and the engine credit. showScanFinished() ends with
 * ScanViewCallback.onScanAnimationEnd().
 */
public class ScanView extends LinearLayout {

    /**
     * Pause in milliseconds between drawing the finished state and calling onScanAnimationEnd, so
     * the 100% figure and the finished text stay on screen before the owner moves on.
     */
    static final long FINISH_DELAY = 600L;

    private final TextView titleView;
    private final TextView progressView;
    private final ProgressBar progressBar;
    private final TextView fileView;
    private final TextView countView;
    private final TextView virusView;
    private final Button stopButton;
    private final TextView poweredByView;
    /**
     * Receiver of clicks and scan events. It is null until setCallback is called, and every use
     * checks for null.
     */
    private ScanViewCallback callback;
    /**
     * Alpha animator on the percentage text. It is created on the first startAnimation call and
     * reused afterwards.
     */
    private ObjectAnimator pulse;
    /**
     * Number of threats shown so far. It only grows, by one per showVirusFound call, and this view
     * never resets it.
     */
    private int virusCount;
    /**
     * Set on the first startAnimation call, so onScanStarted fires once per view even when the
     * animation is restarted with a new duration.
     */
    private boolean started;

    public ScanView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.bg_color));
        // The common 16dp spacing is converted to pixels once and reused for the margins and
        // paddings below.
        int pad = dp(16);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setId(R.id.title_layout);
        titleLayout.setOrientation(HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = icon(context, android.R.drawable.ic_menu_revert, R.string.av_back);
        back.setId(R.id.iv_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });
        titleView = text(context, 18);
        titleView.setId(R.id.tv_title);
        titleView.setText(R.string.av_full_scan_title);
        ImageView settings = icon(context, android.R.drawable.ic_menu_manage, R.string.av_settings);
        settings.setId(R.id.iv_setting);
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSettingsClick();
                }
            }
        });
        titleLayout.addView(back, new LayoutParams(dp(48), dp(48)));
        // Zero width with weight 1 lets the title take all the space left between the two 48dp
        // icons.
        titleLayout.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleLayout.addView(settings, new LayoutParams(dp(48), dp(48)));
        addView(titleLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));

        progressView = text(context, 48);
        progressView.setGravity(Gravity.CENTER);
        progressView.setText(context.getString(R.string.av_scan_progress, 0));
        addView(progressView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The horizontal style must be given to the constructor; without it the bar is an
        // indeterminate spinner. The max of 100 makes the bar's value match the percentage text.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.setMargins(pad, pad, pad, pad);
        addView(progressBar, barParams);

        fileView = text(context, 13);
        fileView.setSingleLine(true);
        countView = text(context, 14);
        virusView = text(context, 16);
        // The three status lines share the same side padding and the same full-width layout.
        for (TextView view : new TextView[]{fileView, countView, virusView}) {
            view.setPadding(pad, dp(4), pad, dp(4));
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        countView.setText(context.getString(R.string.av_scan_files, 0));
        virusView.setText(context.getString(R.string.av_scan_threats, 0));

        View spacer = new View(context);
        // A zero-height view with weight 1 takes up all the free height, which pushes the stop
        // button and the credit line to the bottom.
        addView(spacer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        stopButton = new Button(context);
        stopButton.setText(R.string.av_stop);
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStopClick();
                }
            }
        });
        LayoutParams stopParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stopParams.setMargins(pad, 0, pad, 0);
        addView(stopButton, stopParams);

        poweredByView = text(context, 12);
        poweredByView.setGravity(Gravity.CENTER);
        poweredByView.setPadding(pad, pad, pad, pad);
        addView(poweredByView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Example: at density 2.75, dp(16) is 16 × 2.75 = 44 px. Rounding keeps fractional results
     * from being cut down.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * The int is passed to setTextSize(float), which treats the value as sp.
     */
    private static TextView text(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        return view;
    }

    private static ImageView icon(Context context, int drawable, int description) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawable);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setContentDescription(context.getString(description));
        return view;
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setCallback(ScanViewCallback callback) {
        this.callback = callback;
    }

    public void setPoweredBy(String text) {
        poweredByView.setText(text);
    }

    /**
     * Each call adds one threat and switches the line to the danger colour. The colour stays for
     * the rest of the view's life.
     */
    public void showVirusFound() {
        virusCount++;
        virusView.setText(getContext().getString(R.string.av_scan_threats, virusCount));
        virusView.setTextColor(getResources().getColor(R.color.av_danger));
    }

    public void showScanningFile(String path) {
        fileView.setText(path);
    }

    /**
     * count is the number of files. It is placed into the av_scan_files string.
     */
    public void setFileSize(int count) {
        countView.setText(getContext().getString(R.string.av_scan_files, count));
    }

    /**
     * The value is meant to be 0 to 100. ProgressBar clamps the bar to its 0 to max range, but the
     * text shows the number exactly as given.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressView.setText(getContext().getString(R.string.av_scan_progress, progress));
    }

    /**
     * Steps in order: progress is forced to 100, the pulse is stopped and its alpha reset, and the
     * stop button is disabled. The callback then runs on the UI thread after FINISH_DELAY. Each
     * call posts its own delayed callback.
     */
    public void showScanFinished() {
        updateProgress(100);
        stopAnimation();
        fileView.setText(R.string.av_scan_finished);
        stopButton.setEnabled(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onScanAnimationEnd();
                }
            }
        }, FINISH_DELAY);
    }

    /** Pulses the progress figure while the scan runs. */
    public void startAnimation(long duration) {
        // Only the first call reports onScanStarted. It runs on the thread that called
        // startAnimation, unlike the click callbacks.
        if (!started) {
            started = true;
            if (callback != null) {
                callback.onScanStarted();
            }
        }
        if (pulse == null) {
            // The percentage text fades between full and half opacity, reversing each cycle and
            // repeating without end.
            pulse = ObjectAnimator.ofFloat(progressView, "alpha", 1f, 0.5f);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
        }
        // The duration is updated on every call, even when the animator already exists.
        pulse.setDuration(duration);
        // The pulse starts only if it is not already running and the stop button is still enabled.
        // That button is disabled only by showScanFinished, so a late call after the finish leaves
        // the figure still.
        if (!pulse.isStarted() && stopButton.isEnabled()) {
            pulse.start();
        }
    }

    public void stopAnimation() {
        if (pulse != null) {
            pulse.cancel();
        }
        // cancel() leaves the alpha wherever the pulse stopped, so it is reset to fully opaque by
        // hand.
        progressView.setAlpha(1f);
    }

    /**
     * The owner's hooks. Clicks and the delayed finish arrive on the UI thread.
     */
    public interface ScanViewCallback {
        void onScanStarted();

        void onSettingsClick();

        void onScanAnimationEnd();

        void onBackClick();

        void onStopClick();
    }
}
