/*
 * Shows a full-screen guide in which a pointing-hand image repeatedly rises, presses and flashes a
 * clicked image, and closes on any tap or, when the launching intent asks for it, after three
 * cycles. onCreate binds the views and reads the auto-finish flag before startAnimation builds the
 * animators, because the animators target those views and the loop listener reads the flag. Each
 * cycle plays the hand's rise and then the alpha flash. The end of the rise separately starts a
 * tilt-and-shrink set. onDestroy strips the listeners and cancels the animators, so no end
 * callback restarts the loop afterwards.
 */
package com.valdeza.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.baselib.ui.activity.BaseActivity;
import app.home.DensityUtils;

import com.dranetix.av.R;

public class AccessibilityPerActivity extends BaseActivity implements View.OnClickListener {
    private static Handler handler = new Handler();
    private AnimatorSet loopAnimator;
    private ImageView pointingHand;
    private View clickedImage;
    private AnimatorSet rotateAnimator;
    private ValueAnimator fadeAnimator;
    private ObjectAnimator translateAnimator;
    /**
     * Stops startAnimation from building a second set of animators. resetState clears it again.
     */
    private boolean animationStarted;
    /**
     * Counts completed cycles only while autoFinish is set. The activity finishes when the count
     * reaches 3.
     */
    private int loopCount;
    /**
     * Comes from the boolean extra extra_auto_finish. It stays false when the intent or the extra
     * is absent.
     */
    private boolean autoFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_guide);
        bindViews();
        readIntentExtras();
        setStatusBarColor(getResources().getColor(R.color.black_alpha_70));
        // The first cycle waits 500 ms. Later cycles wait 300 ms, which the loop's end listener
        // sets.
        startAnimation(500);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        autoFinish = intent.getBooleanExtra("extra_auto_finish", false);
    }

    private void bindViews() {
        pointingHand = (ImageView) findViewById(R.id.accessibility_guide_pointing_hand);
        clickedImage = findViewById(R.id.accessibility_guide_dialog_img_clicked);
        findViewById(com.miletix.filesgo.R.id.accessibility_guide_button).setOnClickListener(this);
        // A tap on the root area, as well as on the button, closes the guide.
        findViewById(R.id.accessibility_guide_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.miletix.filesgo.R.id.accessibility_guide_button) {
            finish();
        } else if (id == R.id.accessibility_guide_root) {
            finish();
        }
    }

    private void startAnimation(long startDelayMillis) {
        // prevent from starting duplicated animation
        if (animationStarted) {
            return;
        }
        animationStarted = true;
        // The rise distance is passed to DensityUtils.dp2px as 40 dp. It is negated below because
        // a negative translationY moves the view up.
        float translateY = DensityUtils.dp2px(getApplicationContext(), 40f);
        rotateAnimator = new AnimatorSet();
        // rotate by X & scale
        rotateAnimator.playTogether(
                ObjectAnimator.ofFloat(pointingHand, View.ROTATION_X, 0f, 30f, 0f),
                ObjectAnimator.ofFloat(pointingHand, View.SCALE_X, 1f, 0.9f, 1f),
                ObjectAnimator.ofFloat(pointingHand, View.SCALE_Y, 1f, 0.9f, 1f)
        );
        // Over 600 ms the hand tilts to 30 degrees around its X axis and shrinks to 90 percent.
        // All three values return to their start values by the end.
        rotateAnimator.setDuration(600);

        // translate-y
        translateAnimator = ObjectAnimator.ofFloat(pointingHand, View.TRANSLATION_Y, 0f, -translateY);
        translateAnimator.setDuration(600);
        // The tilt starts only when the rise ends. It is not part of loopAnimator, so it overlaps
        // the fade that loopAnimator plays next.
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotateAnimator.start();
            }
        });

        // Alpha goes from 0 to 0.5 in 450 ms and, with one reversed repeat, back to 0. The clicked
        // image therefore flashes once per cycle over 900 ms.
        fadeAnimator = ValueAnimator.ofFloat(0f, 0.5f);
        fadeAnimator.setDuration(450);
        fadeAnimator.setRepeatCount(1);
        fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                clickedImage.setAlpha(value);
            }
        });

        // One cycle is the 600 ms rise followed by the 900 ms fade, with the 600 ms tilt
        // overlapping the start of the fade.
        loopAnimator = new AnimatorSet();
        loopAnimator.playSequentially(translateAnimator, fadeAnimator);
        loopAnimator.setStartDelay(startDelayMillis);
        loopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With autoFinish, loopCount goes 1, 2 and then 3, and the third completed cycle
                // calls finish instead of restarting. Without autoFinish the loop restarts until
                // stopAnimations removes this listener.
                if (autoFinish) {
                    loopCount++;
                    if (loopCount >= 3) {
                        finish();
                        return;
                    }
                }

                loopAnimator.setStartDelay(300);
                loopAnimator.start();
            }
        });

        loopAnimator.start();
    }

    private void stopAnimations() {
        // There is nothing to stop if startAnimation never ran. rotateAnimator is set in the same
        // call, so it is non-null whenever these three are.
        if (translateAnimator == null || fadeAnimator == null || loopAnimator == null) {
            return;
        }
        // Listeners are removed before cancelling because cancel also delivers onAnimationEnd.
        // That callback would otherwise restart loopAnimator or start the tilt.
        translateAnimator.removeAllListeners();
        fadeAnimator.removeAllListeners();
        loopAnimator.removeAllListeners();
        if (translateAnimator.isRunning()) {
            translateAnimator.cancel();
        }

        if (rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        if (loopAnimator.isRunning()) {
            loopAnimator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the listeners from touching this activity's views or calling
        // finish again after destruction.
        resetState();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void resetState() {
        loopCount = 0;
        animationStarted = false;
        stopAnimations();
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    @Override
    protected boolean useDefaultNavigationBar() {
        return false;
    }
}
