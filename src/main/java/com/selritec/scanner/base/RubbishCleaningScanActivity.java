/*
 * Plays the junk-cleaning animation, then opens the common result screen. onCreate builds a
 * RubbishCleaningView, starts a CleaningSession and schedules message 100, which calls
 * startCleaning on the view once. With transitions supported, a 300 ms fallback is cancelled when
 * the shared element starts and posted again when it ends; otherwise the message waits for the
 * window's transition duration. The view's onAnimationDone opens the result screen with the size
 * text and this screen's extras, and onDestroy stops the session.
 */
package com.selritec.scanner.base;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.TransitionSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import app.home.ActivityGuard;
import app.home.CleaningSession;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.selritec.scanner.base.widget.RubbishCleaningView;

import java.util.List;

public class RubbishCleaningScanActivity extends com.baselib.ui.activity.BaseActivity implements RubbishCleaningView.Callback {

    private CleaningSession cleanerEngine;
    private String cleanTextSize;
    private long junkSize;

    /**
     * Stays -1 when the intent has no from extra; the value 1 selects the short-video texts and
     * result type.
     */
    private int sourceFrom = -1;

    private RubbishCleaningView resultView = null;
    private boolean deepClean = false;
    private Handler delayHandler;
    /**
     * Set on the first message 100, so startCleaning runs once even if both the fallback and the
     * transition-end messages arrive.
     */
    private boolean callbackSent;

    @Override
    protected boolean useDefaultEnterAnimation() {
        return !ActivityGuard.isTransitionSupported();
    }

    public RubbishCleaningScanActivity() {
        this.deepClean = false;
        this.callbackSent = false;
        // Created in the constructor, so it uses the looper of the thread that constructs the
        // activity.
        this.delayHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    if (!RubbishCleaningScanActivity.this.callbackSent) {
                        RubbishCleaningScanActivity.this.callbackSent = true;
                        RubbishCleaningScanActivity.this.resultView.startCleaning();
                    }
                }
            }
        };
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int titleId = 0;
        Intent intent = getIntent();
        if (intent != null) {
            titleId = getIntent().getIntExtra("rubbish_title", 0);
        }
        this.resultView = new RubbishCleaningView(this);
        if (titleId != 0) {
            this.resultView.setTitle(titleId);
        }
        setContentView(this.resultView);
        // Runs after setContentView because it looks up views inside resultView.
        initFromIntent();
        this.cleanerEngine = new CleaningSession(getApplicationContext());
        this.cleanerEngine.start();
    }

    private void initFromIntent() {
        if (getIntent() != null) {
            this.cleanTextSize = getIntent().getStringExtra("rubbish_clean_text_size");
            this.junkSize = getIntent().getLongExtra("junk_size", 0);
            this.deepClean = getIntent().getBooleanExtra("key_extra_is_deep_clean", false);
            this.sourceFrom = getIntent().getIntExtra("from", -1);
            String notice = getIntent().getStringExtra("key_notification");
            // The clipboard scene hides the result title.
            if (!TextUtils.isEmpty(notice) && "key_scene_clipboard".equals(notice)) {
                this.resultView.setResultTitleVisible(false);
            }
        }
        setStatusBarColor(getResources().getColor(R.color.color_main));
        ((RelativeLayout) findViewById(R.id.layout_rubbish_clean_top)).setBackgroundColor(getResources().getColor(R.color.color_main));
        this.resultView.setJunkSize(this.junkSize);
        if (this.sourceFrom == 1) {
            this.resultView.setResultSummary(getString(R.string.string_short_video_cleaning));
            this.resultView.setTitle(R.string.string_short_video_name);
        } else {
            this.resultView.setResultSummary(getString(R.string.junk_cleaned));
        }
        this.resultView.setCallback(this);
        ViewCompat.setTransitionName(findViewById(R.id.layout_rubbish_text_ll), "RESULT");
        if (ActivityGuard.isTransitionSupported()) {
            // Fallback start after 300 ms, in case no shared-element callback arrives.
            this.delayHandler.sendEmptyMessageDelayed(100, 300);
            TransitionSet transition = new TransitionSet();
            getWindow().setEnterTransition(transition);
            setEnterSharedElementCallback(new SharedElementCallback() {
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    // The transition has begun, so the fallback is dropped and the start waits for
                    // onSharedElementEnd.
                    if (RubbishCleaningScanActivity.this.delayHandler.hasMessages(100)) {
                        RubbishCleaningScanActivity.this.delayHandler.removeMessages(100);
                    }
                }

                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    RubbishCleaningScanActivity.this.delayHandler.sendEmptyMessageDelayed(100, ActivityGuard.getTransitionDuration(RubbishCleaningScanActivity.this.getWindow(), true));
                }
            });
        } else {
            this.delayHandler.sendEmptyMessageDelayed(100, ActivityGuard.getTransitionDuration(getWindow(), false));
        }
    }

    private void openResultScreen() {
        Bundle extras = null;
        // Passes this screen's extras on; with no extras, the result screen gets no title or
        // content texts.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }
        startResultActivity(this, this.cleanTextSize, getString(this.sourceFrom == 1 ? R.string.string_short_video_cleaning : R.string.junk_cleaned), extras, this.deepClean, 0);
        finish();
    }

    public void startResultActivity(Activity activity, String title, String text, Bundle bundle, boolean deep, int openRaw) {
        Intent intent = new Intent(activity, ResultCommonTransitionActivity.class);
        if (bundle != null) {
            bundle.putBoolean("key_extra_is_deep_clean", deep);
            bundle.putString("commontransition_bottomtitle_text", title);
            bundle.putString("commontransition_bottomcontent_text", text);
            intent.putExtras(bundle);
        }
        if (openRaw != 0) {
            intent.addFlags(openRaw);
        }
        // The result type follows the text: openResultScreen passes the short-video string only
        // when sourceFrom is 1, giving 333 and 709, while any other text gives 303 and 700.
        if (text.equals(activity.getString(R.string.string_short_video_cleaning))) {
            intent.putExtra("RESULT_TYPE", 333);
            intent.putExtra("AD_INTERACTION_TYPE", 709);
            intent.putExtra("commontransition_title_text", activity.getString(R.string.string_short_video_name));
        } else {
            intent.putExtra("RESULT_TYPE", 303);
            intent.putExtra("AD_INTERACTION_TYPE", 700);
        }
        activity.startActivity(intent);
    }

    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    @Override
    protected String getPageName() {
        return "AnimationPage";
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending 100 so startCleaning is not called after the view is released.
        this.delayHandler.removeMessages(100);
        if (this.resultView != null) {
            this.resultView.release();
        }
        // The session is stopped, detached and set to null, so a second pass here skips it.
        if (this.cleanerEngine != null) {
            this.cleanerEngine.stop();
            this.cleanerEngine.setListener(null);
            this.cleanerEngine = null;
        }
    }

    @Override
    public void onAnimationDone() {
        if (!isFinishing()) {
            openResultScreen();
            finish();
        }
    }

    @Override
    public void onCloseRequested() {
        finishActivity();
    }
}
