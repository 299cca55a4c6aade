/*
 * Shows the result page after a cleaning or scanning task. Subclasses supply intent parsing, views
 * and the page type; this base picks at most one ResultCard for that type and loads it into a
 * CommonRecyclerView. The load is started once through the handler: after the shared-element enter
 * transition ends, or after a fixed or window-animation delay. An empty pick swaps the list for a
 * placeholder image, and clicking the card launches the matching tool activity, logs the click and
 * finishes this page. The page type also drives the share entry, the interstitial ad placement and
 * page-view analytics on later resumes, while EventBus registration and handler messages are tied
 * to onCreate and onDestroy.
 */
package com.miletix.filesgo.ui.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ActivityGuard;
import app.home.Analytics;
import app.home.CleanerManager;
import app.home.HomeFragment;
import app.home.InstallTimeUtils;
import app.home.ItemDetail;
import app.home.ListItem;
import app.home.PremiumUtil;
import app.home.PreferenceUtils;
import app.home.PropConfig;
import app.home.ShareBottomSheetDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.baselib.ui.activity.BaseActivity;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;
import com.valdeza.activity.SavePowerActivity;
import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;
import com.miletix.filesgo.App;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.ui.CpuScanActivity;
import com.selritec.scanner.base.RubbishCleanScanActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses implement parseIntent, initViews and getResultType. parseIntent runs before
 * setContentView, so views cannot be found there yet. getResultType is read during onCreate, so it
 * must already be valid by then.
 */
public abstract class BaseResultActivity extends BaseActivity implements View.OnClickListener {
    private CommonRecyclerView recyclerView;
    protected TextView contentText;
    protected ImageView iconGoImage;
    /**
     * The card picked in onCreate for this page type, or null when no card applies; loadData
     * appends it to the list.
     */
    private ListItem contentAd;

    /**
     * Passed to each view holder the factory creates and to the anti-virus launch as its source.
     */
    public String sourceTag;
    /**
     * Static, so it is shared by all instances: onCreate sets it true, and the adapter's loadData
     * clears it when the list loads.
     */
    public static boolean resultReady;
    protected ImageView arcImage;
    protected ImageView noShowImage;
    private Animation eventAnimation;
    private boolean resumedBefore = false;
    /**
     * Holds the picked card's type rather than the page type. It stays -1 when no card is picked,
     * which makes getFunctionName return null.
     */
    private int resultType = -1;
    /**
     * Guards scrollRecycler so the list loads once, even if message 103 is delivered more than
     * once.
     */
    private boolean autoScrollDone = false;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity, the main thread. Message 103 triggers the single list load, 101 finishes the
     * page and 104 swaps the empty list for the placeholder image. Any other code, such as the 102
     * sent early in onCreate, falls to the default branch and does nothing.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103:
                    scrollRecycler();
                    break;
                case 101:
                    onBackPressed();
                    break;
                case 104:
                    noShowImage.setVisibility(View.VISIBLE);
                    arcImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean layoutAnimated = false;
    private CommonRecyclerView.Callback adapterCallback = new CommonRecyclerView.Callback() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
            // The bottom-to-up layout animation is attached only once, when the first view holder
            // is created; later holders skip this step.
            if (!layoutAnimated) {
                LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(
                        getApplicationContext(), R.anim.layoutanim_bottom_to_up);
                recyclerView.setLayoutAnimation(layoutAnimationController);
                layoutAnimated = true;
            }

            return ResultCardViewFactory.createViewHolder(context, parent, viewType, sourceTag,
                    getResultType(), getResultType());

        }

        @Override
        public void loadData(List<ListItem> list) {
            // Clears the static flag that onCreate set, then appends the card picked in onCreate
            // as the list content; with no card the list stays empty behind the no-show image.
            resultReady = false;
            if (contentAd != null) {
                list.add(contentAd);
            }
        }
    };
    /**
     * Each known card type opens its tool and then finishes this page, so leaving the tool does
     * not return to this result. An unknown type does nothing and the page stays open.
     */
    private ResultCard.OnCardClickListener actionCallback = new ResultCard.OnCardClickListener() {
        @Override
        public void onCardClick(ResultCard card) {
            switch (card.getType()) {
                case 1:
                    openAntiVirus();
                    finish();
                    break;
                case 2:
                    openNotificationCleaner();
                    finish();
                    break;
                case 5:
                    openMemoryBoost();
                    finish();
                    break;
                case 7:
                    openPowerSaver();
                    finish();
                    break;
                case 8:
                    openWhatsAppCleaner();
                    finish();
                    break;
                case 9:
                    openFacebookCleaner();
                    finish();
                    break;
                case 4:
                    openJunkFiles();
                    finish();
                    break;
                case 6:
                    openCpuCooler();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    protected ImageView backButton;
    protected LinearLayout titleLayout;
    protected TextView titleText;
    protected TextView middleText;
    protected RelativeLayout maskLayout;
    protected TextView markText;
    /**
     * Kept as fields so onDestroy can cancel them if they are still running. Both stay null until
     * the layout callback in startEntranceAnimation runs.
     */
    ObjectAnimator slideInAnimator;
    ObjectAnimator shakeAnimator;
    /**
     * When this is true at onRestart, the page finishes as it comes back to the foreground, and
     * the flag is then cleared.
     */
    private boolean backPressedPending = false;
    /**
     * Created on the first share click and reused for later clicks.
     */
    ShareBottomSheetDialog shareHelper;
    protected RelativeLayout leftLayout;
    protected TextView leftText;
    protected ImageView leftButton;
    /**
     * Set by the first ad-eligible resume after the initial one; page views are logged only from
     * the next eligible resume on.
     */
    private boolean hasPreviousResume = false;
    /**
     * Time of the last logged page view. Starting at 0 makes the first eligible check always
     * exceed the 2-second gap.
     */
    private long lastShowTime = 0;
    private long currentResumeTime = 0;
    private boolean extraFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent parsing runs before the layout is inflated and before getResultType is first read
        // below, so the page type can come from the intent.
        initFromIntent();
        if (handler != null) {
            handler.sendEmptyMessage(102);
        }
        // Balanced by the unregister in onDestroy; from here on, onEventMain receives
        // AnimationWrapper events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_common_result_new);
        setStatusBarColor(getResources().getColor(R.color.color_main));
        // Init control
        backButton = (ImageView) findViewById(R.id.layout_common_result_back);
        titleLayout = (LinearLayout) findViewById(R.id.layout_common_result_text_ll);
        // These transition names pair the title block and the list with shared elements of the
        // same names in the launching activity.
        ViewCompat.setTransitionName(titleLayout, "RESULT");
        titleText = (TextView) findViewById(R.id.layout_common_result_text_title);
        contentText = (TextView) findViewById(R.id.layout_common_result_text_content);
        middleText = (TextView) findViewById(R.id.layout_common_result_text_middle);
        iconGoImage = (ImageView) findViewById(R.id.layout_common_result_text_icongo);

        leftLayout = (RelativeLayout) findViewById(R.id.layout_common_left_ll);
        leftText = (TextView) findViewById(R.id.layout_common_left_text);
        leftButton = (ImageView) findViewById(R.id.layout_common_left_btn);

        maskLayout = (RelativeLayout) findViewById(R.id.layout_common_mask_rl);
        markText = (TextView) findViewById(R.id.layout_common_mark_text);

        recyclerView = (CommonRecyclerView) findViewById(R.id.layout_common_result_rl);

        arcImage = (ImageView) findViewById(R.id.result_arc);
        noShowImage = (ImageView) findViewById(R.id.result_no_show);

        ViewCompat.setTransitionName(recyclerView, "CONTENT");
        int type = getResultType();
        // Only page types 303, 307 and 305 can show the share entry. App.sWxApi must exist, and
        // the w_c_i_d.prop config must enable sharing with 1 and give a non-empty id and link. If
        // any check fails, the entry keeps whatever visibility the layout gives it.
        if (303 == type || 307 == type || 305 == type) {
            String wc_id = PropConfig.getString(getApplicationContext(), "w_c_i_d.prop",
                    "we_chat_id", "");
            int enable = PropConfig.getInt(getApplicationContext(),
                    "w_c_i_d.prop", "rubbish_result_share_enable", 0);
            String sharelink = PropConfig.getString(getApplicationContext(),
                    "w_c_i_d.prop", "share_link", "");
            if (App.sWxApi != null && !TextUtils.isEmpty(wc_id) && enable == 1
                    && !TextUtils.isEmpty(sharelink)) {
                findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_share).setOnClickListener(this);
                LottieAnimationView class_animationView =
                        (LottieAnimationView) findViewById(R.id.lav_share);
                class_animationView.playAnimation();
            }

        } else {
            findViewById(R.id.ll_share).setVisibility(View.GONE);
        }
        // With transitions, a load is queued at 300 ms and fires if no shared-element start
        // removes it first. Once the elements reach their end state, the load is queued again for
        // the transition's duration. If both fire, autoScrollDone keeps it to one load. Without
        // transitions, the load waits for the window animation's duration instead.
        if (ActivityGuard.isTransitionSupported()) {
            handler.sendEmptyMessageDelayed(103, 300);
            TransitionSet sharedElementEnterTransition = new TransitionSet();
            getWindow().setEnterTransition(sharedElementEnterTransition);
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementStart(List<String> sharedElementNames,
                        List<View> sharedElements,
                        List<View> sharedElementSnapshots) {
                    if (handler.hasMessages(103)) {
                        handler.removeMessages(103);
                    }
                }

                @Override
                public void onSharedElementEnd(List<String> sharedElementNames,
                        List<View> sharedElements,
                        List<View> sharedElementSnapshots) {
                    handler.sendEmptyMessageDelayed(103,
                            ActivityGuard.getTransitionDuration(getWindow(), true));
                }
            });
        } else {
            handler.sendEmptyMessageDelayed(103,
                    ActivityGuard.getTransitionDuration(getWindow(), false));
        }

        // initViews runs before the card is picked and onResultInit after it, so only onResultInit
        // can read contentAd and resultType.
        this.initViews();
        recyclerView.setCallback(adapterCallback);
        backButton.setOnClickListener(this);
        resultReady = true;
        // The card is picked by page type. resultType then takes the card's own type, the same
        // value the click listener switches on.
        contentAd = createResultAd(getResultType());
        if (contentAd != null) {
            resultType = contentAd.getType();
        }
        onResultInit();
        // The placeholder swap is posted to the handler, so it runs after onCreate returns.
        if (contentAd == null) {
            handler.sendEmptyMessage(104);
        }
        // When show_inter_ads_after_result is 0 or absent, the interstitial for this page's
        // placement is requested now.
        if (PropConfig.getInt(this, "juhe_inter_ads_on.prop",
                "show_inter_ads_after_result", 0) == 0) {
            CleanerManager.getInstance(getApplicationContext()).loadInterstitialAd(getAdPlacement());
        }
    }

    /**
     * Maps page type to an interstitial placement id. Several types share one id, for example 310
     * and 311 both give 15, 333 and 511 both give 12, and any unlisted type gives 0.
     */
    public int getAdPlacement() {
        switch (getResultType()) {
            case 307:
                return 2;
            case 308:
                return 5;
            case 310:
            case 311:
                return 15;
            case 315:
                return 6;
            case 328:
                return 14;
            case 333:
            case 511:
                return 12;
            case 507:
                return 10;
            case 509:
                return 11;
            case 302:
                return 4;
            case 303:
                return 3;
            case 304:
                return 7;
            case 305:
                return 8;
        }
        return 0;
    }

    @Override
    protected String getFunctionName() {
        // Names the feature of the picked card, not of the page. A card of type 6 gives Cpu
        // Cooler, while any type without a case, including -1 when no card was picked, gives null.
        String statistic = null;
        switch (resultType) {
            case 1:
                statistic = "Anti Virus";
                break;
            case 2:
                statistic = "Notification Cleaner";
                break;
            case 4:
                statistic = "Junk Files";
                break;
            case 5:
                statistic = "Memory Boost";
                break;
            case 6:
                statistic = "Cpu Cooler";
                break;
            case 7:
                statistic = "Power Saver";
                break;
            case 8:
                statistic = "WhatsApp Cleaner";
                break;
            case 9:
                statistic = "Facebook Cleaner";
                break;
            case 100:
                statistic = "Ad";
                break;
            default:
                break;
        }
        return statistic;
    }

    /**
     * POSTING mode runs this on the poster's thread. It only keeps the latest animation so
     * onDestroy can cancel it, each new event replacing the previous one.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMain(AnimationWrapper event) {
        eventAnimation = event.getAnimation();
    }

    /**
     * Slides the mask layout in, then shakes the left button.
     */
    protected void startEntranceAnimation() {
        // Waits for layout so maskLayout has a real width to slide in from; before layout its
        // width is 0.
        maskLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16, so only there does the
                        // listener drop itself after its first run.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            maskLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Slides in from one full width to the right, so a 1080 px wide mask
                        // starts at translationX 1080 and reaches 0 after 700 ms. The mask becomes
                        // visible only when the slide actually starts.
                        slideInAnimator = ObjectAnimator
                                .ofFloat(maskLayout, View.TRANSLATION_X, maskLayout.getWidth(), 0)
                                .setDuration(700);
                        slideInAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                maskLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (shakeAnimator != null) {
                                    shakeAnimator.start();
                                }
                            }
                        });

                        // The shake swings across four keyframes between minus and plus one
                        // qb_px_3 over 700 ms, and it starts only when the slide ends. With the
                        // 1500 ms delay, the sequence finishes about 1500 + 700 + 700 = 2900 ms
                        // after layout.
                        float shakeRange = getResources().getDimension(R.dimen.qb_px_3);
                        shakeAnimator = ObjectAnimator
                                .ofFloat(leftButton, View.TRANSLATION_X, -shakeRange, shakeRange,
                                        -shakeRange, shakeRange).setDuration(700);

                        slideInAnimator.setStartDelay(1500);
                        slideInAnimator.start();
                    }
                });
    }

    /**
     * The first call starts the data load; later calls return at once.
     */
    private void scrollRecycler() {
        if (autoScrollDone) {
            return;
        }
        autoScrollDone = true;
        if (recyclerView != null) {
            recyclerView.startLoadData();
        }
    }

    /**
     * Returns null when the manager has no card for this page type. A picked card gets the click
     * listener before it reaches the list.
     */
    private ListItem createResultAd(int pageId) {
        ResultCard ad = ResultCardManager.getInstance().pickCard(this, pageId);
        if (ad != null) {
            ad.listener = actionCallback;
        }
        return ad;
    }

    private void openCpuCooler() {
        Intent intent = new Intent(this, CpuScanActivity.class);
        // CLEAR_TOP means that if a CpuScanActivity is already in the task, the activities above
        // it are closed instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("temp", -1f);
        intent.putExtra("key_statistic_constants_from_source",
                "ResultPage");
        intent.putExtra("from", 1);
        startActivity(intent);
        // Each opener logs the click with the card title for this page type and the target feature
        // name.
        Analytics.logResultCardClick(ResultCardViewFactory.getCardTitle(this.getResultType()),
                "Cpu Cooler");
    }

    /**
     * Launches only when HomeFragment.facebookCleaner exists, storing its package in ItemDetail
     * first. The click is logged either way, and the caller still finishes the page.
     */
    private void openFacebookCleaner() {
        if (HomeFragment.facebookCleaner != null) {
            Intent facebookIntent = new Intent(this, AppCleanActivity.class);
            ItemDetail.getInstance().setCurrentPackage(HomeFragment.facebookCleaner.packageName);
            startActivity(facebookIntent);
        }
        Analytics.logResultCardClick(ResultCardViewFactory.getCardTitle(this.getResultType()),
                "Facebook Cleaner");
    }

    /**
     * Same rule as openFacebookCleaner, using HomeFragment.whatsAppCleaner.
     */
    private void openWhatsAppCleaner() {
        if (HomeFragment.whatsAppCleaner != null) {
            Intent wIntent = new Intent(this, AppCleanActivity.class);
            ItemDetail.getInstance().setCurrentPackage(HomeFragment.whatsAppCleaner.packageName);
            startActivity(wIntent);
        }
        Analytics.logResultCardClick(ResultCardViewFactory.getCardTitle(this.getResultType()),
                "WhatsApp Cleaner");
    }

    private void openJunkFiles() {
        Intent intent = new Intent(this, RubbishCleanScanActivity.class);
        intent.putExtra("key_statistic_constants_from_source",
                "ResultPage");
        startActivity(intent);
        Analytics.logResultCardClick(ResultCardViewFactory.getCardTitle(this.getResultType()),
                "Junk Files");
    }

    private void openAntiVirus() {
        AntiVirusFastScanActivity.start(this, "Result Page", sourceTag);
        Analytics.logResultCardClick(ResultCardViewFactory.getCardTitle(this.getResultType()),
                "Anti Virus");
    }

    private void openNotificationCleaner() {
        PremiumUtil.openNotificationCleaner(this);
        Analytics.logResultCardClick(ResultCardViewFactory.getCardTitle(this.getResultType()),
                "Notification Cleaner");
    }

    private void openMemoryBoost() {
        Intent intent = new Intent(this, NotificationBoostActivity.class);
        startActivity(intent);
        Analytics.logResultCardClick(ResultCardViewFactory.getCardTitle(this.getResultType()),
                "Memory Boost");
    }

    private void openPowerSaver() {
        // Marks the power saver as opened before starting it, so the flag is already set when it
        // opens from here for the first time.
        if (!SavePowerActivity.isOpened(this)) {
            SavePowerActivity.setOpened(this, true);
        }
        SavePowerActivity.start(this, "HomePage");
        Analytics.logResultCardClick(ResultCardViewFactory.getCardTitle(this.getResultType()),
                "Power Saver");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate is skipped. On later resumes with ads allowed, the first
        // one only sets hasPreviousResume, and from the next one on a page view is logged if more
        // than 2000 ms passed since the last log. A resume 1500 ms after a log logs nothing and
        // leaves lastShowTime unchanged, so the next resume still measures from that older log.
        if (resumedBefore && recyclerView != null) {
            if (isAdAllowed(this)) {
                long currentShowTime = System.currentTimeMillis();
                currentResumeTime = currentShowTime;
                if ((currentShowTime - lastShowTime) > 2 * 1000 && hasPreviousResume) {
                    lastShowTime = currentShowTime;
                    resetPending();
                    reportResultPageView(getResultType());
                }
                hasPreviousResume = true;
            }
        }
        resumedBefore = true;
    }

    private void resetPending() {
    }

    /**
     * Only page types 303, 305, 307, 302, 315 and 308 log a pv_show event; any other type logs
     * nothing.
     */
    private void reportResultPageView(int type) {
        switch (type) {
            case 303:
                Analytics
                        .logPageEvent("JunkFiles", "3020002", "pv_show",
                                "JunkFilesResultPage", "", "",
                                "", "", "",
                                "");
                break;
            case 305:
                Analytics
                        .logPageEvent("AntiVirus", "3020003", "pv_show",
                                "VirusResultPage", "", "",
                                "", "", "",
                                "");
                break;
            case 307:
                Analytics.logPageEvent("MemoryBoost", "3020007",
                        "pv_show", "MemoryBoostResultPage", "", "",
                        "",
                        "", "",
                        "");
                break;
            case 302:
                Analytics.logPageEvent("CpuCooler", "3020006",
                        "pv_show", "CpuCoolerResultPage", "", "",
                        "",
                        "", "",
                        "");
                break;
            case 315:
                Analytics
                        .logPageEvent("FullScan", "3020004", "pv_show",
                                "FullScanResultPage", "", "",
                                "", "", "",
                                "");
                break;
            case 308:
                Analytics.logPageEvent("NotifyCleaner",
                        "3020005", "pv_show", "NotifyCleanerResultPage", "", "",
                        "", "", "",
                        "");
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (backPressedPending) {
            onBackPressed();
            backPressedPending = false;
        }
    }

    /**
     * Finishes directly without calling the superclass. Message 101, the back button and onRestart
     * with a pending back all end here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hands the launching intent to the subclass, right after super.onCreate.
     */
    protected void initFromIntent() {
        Intent intent = getIntent();
        parseIntent(intent);
    }

    protected abstract void parseIntent(Intent intent);

    /**
     * Called from onCreate after all common views are found, so subclasses can use the protected
     * view fields.
     */
    public abstract void initViews();

    /**
     * Read again for the share entry, card pick, ad placement, page-view log and card titles, so
     * it has to return the same value each time for these to agree.
     */
    protected abstract int getResultType();

    /**
     * Called once the card is picked, before the no-card check; subclasses may add to the page.
     */
    protected void onResultInit() {
    }

    @Override
    public void onClick(View view) {
        // The share dialog is created once and shown again on later clicks, tagged with this
        // class's simple name.
        int id = view.getId();
        if (id == R.id.layout_common_result_back) {
            onBackClicked();
        } else if (id == R.id.ll_share) {
            if (shareHelper == null) {
                shareHelper = ShareBottomSheetDialog.newInstance();
            }
            shareHelper.show(getSupportFragmentManager(), BaseResultActivity.class.getSimpleName());
            Analytics.logEvent(null, "share_weixin_result", null);
        }
    }

    /**
     * Routes the back button through onBackPressed, so both paths finish the page the same way.
     */
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventAnimation != null) {
            eventAnimation.cancel();
        }
        // Clearing every pending message stops a queued load, finish or placeholder swap from
        // running on a destroyed page.
        handler.removeCallbacksAndMessages(null);
        if (slideInAnimator != null && slideInAnimator.isRunning()) {
            slideInAnimator.cancel();
        }
        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
        // Balances the register call made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean useWindowAnimation() {
        // Window animations are used only when activity transitions are not supported.
        return !ActivityGuard.isTransitionSupported();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return super.isSwipeBackEnabled();
    }

    @Override
    protected String getPageName() {
        return "ResultPage";
    }

    /**
     * Ads may show when protection is off, the protection period since install has passed,
     * or fewer than three result ads have been shown.
     */
    private boolean isAdAllowed(Context context) {
        // Take the switch at 1, protect hours at 24 and an install 30 hours ago: 24 <= 30 allows
        // ads. At 23 hours 59 minutes, the integer division gives 23, so the result rests on the
        // shown-count check, where a count of 2 allows ads and 3 does not. Any switch value other
        // than 1 allows ads at once.
        return !PropConfig.getString(this, "result_ads_config.prop",
                "result_ad_protect_switch", "1").equals("1") ||
                PropConfig
                        .getInt(this, "result_ads_config.prop", "result_ad_protect_hour",
                                24)
                        <= (System.currentTimeMillis() - InstallTimeUtils.getInstallTime(context))
                        / (60 * 60 * 1000)
                        || PreferenceUtils
                        .getInt(context, "result_show_ad_count", 0) < 3;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
