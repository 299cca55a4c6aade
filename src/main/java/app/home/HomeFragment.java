/*
 * Builds the home screen, which has a row of shortcut buttons that open tool activities, a
 * ViewPager of header pages with an indicator, and a RecyclerView of cleanup cards that does not
 * scroll vertically. A file scan through ItemDetail starts when the view is created and storage
 * permission is held, or later on a ValueHolder event whose value is 1. The scan listener maps
 * each result type to a card type and posts it to uiHandler, which adds, refreshes or removes
 * cards in the cards list and the CardAdapter on the handler's looper. A card click records the
 * card's type and dispatches the card through a CardPipeline. On resume the fragment refreshes the
 * recorded card, may queue ad work, and rebuilds the header pages through refreshPager, which can
 * put a promo page at index 1.
 */
package app.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bolts.Continuation;
import bolts.Task;

import com.valdeza.activity.SavePowerActivity;
import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;
import com.dranetix.av.ui.activity.AntivirusFullScanActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerActivity;
import com.miletix.filesgo.ui.cleaner.image.ImageCleanerActivity;
import com.miletix.filesgo.ui.main.AdShowLimiter;
import com.miletix.filesgo.ui.main.TopAdItem;
import com.miletix.filesgo.ui.ui.CpuScanActivity;
import com.miletix.filesgo.ui.ui.IndicatorView;
import com.talleren.lib.permission.PermissionUtils;
import com.notification.scene.cache.SceneResultCache;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.meldanex.activity.MeldaNexScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Checked only on API 23 and up before onViewCreated starts the scan. Without it, the scan
     * waits for the ValueHolder event.
     */
    public static final String[] REQUIRED_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * These static fields hold the most recent cards of their types. addCard sets them, startScan
     * nulls them, and onDetach nulls them only while they still point at this instance's
     * cardCallback.
     */
    public static WhatsAppCleaner whatsAppCleaner = null;
    public static FacebookCleaner facebookCleaner = null;

    private RecyclerView recyclerView;
    private boolean adRequested = false;
    private CardAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView antiButton;
    private TextView fullScanButton;
    private TextView cpuButton;
    private TextView batteryButton;
    private TextView notifyButton;
    private TextView boosterButton;
    private ViewPager viewPager;
    /**
     * Display order of the cards, kept sorted by ascending type through addCard's insert position.
     * uiHandler mirrors each change into the adapter at the same index, so the two must stay in
     * step.
     */
    private List<ListItem> cards = new ArrayList<ListItem>();
    /**
     * Written on a background thread by loadAppsAndShowCard and read by addCard for type 34, which
     * copies every entry into the card.
     */
    private List<ApkItem> appInfos;
    private final int maxCardCount = 2;
    /**
     * Incremented on every scan progress callback and each time a card is inserted at adapter
     * position 0.
     */
    private volatile int scanCount = 0;
    /**
     * Holds the type of the last clicked card until resetSelectedCard clears it on resume.
     * lastCardType keeps the same value and is not cleared.
     */
    private int selectedCardType = -1;
    private int lastCardType = -1;
    private ItemDetail.SizeInfo latestSummary;
    private CardPipeline cardPipeline;
    private volatile boolean pendingRefresh;
    /**
     * Collects every scan result that reaches the default branch of onResult, meaning those that
     * also went into the summary total.
     */
    private List<ItemDetail.SizeInfo> scannedItems = new ArrayList<ItemDetail.SizeInfo>();
    private final String[] dotFrames = {"", ".", "..", "..."};
    private final String settingPermissionKey = "settingpermission";
    private ItemDetail.ScanListener scanListener = null;
    private long creationTime = System.currentTimeMillis();
    private boolean cardsLoaded = false;
    private int dotFrameIndex = 1;
    private volatile boolean activeInForeground = true;
    private long lastScanTime = 0;
    private boolean fullScanRequested = false;
    private boolean permissionDenied = false;
    private int scanProgress = 0;
    private int scanPhase = 0;
    private int lastCardIndex = -1;
    private boolean firstCardPending = true;
    private ValueAnimator animator;
    private boolean useFeedAds;

    private final List<BaseFragment> pages = new ArrayList<BaseFragment>();
    private FragmentListAdapter pagerAdapter;
    private IndicatorView indicatorView;
    /**
     * paused is false between onFragmentResume and onFragmentPause. While it is true, message 217
     * does nothing.
     */
    private boolean paused;
    private boolean promoShown;
    /**
     * adSwitching blocks message 217, and while the promo page is present it makes refreshPager
     * remove that page. pendingAdSwitch is turned into adSwitching once the pager comes to rest on
     * a page other than 1.
     */
    private boolean adSwitching;
    private boolean pendingAdSwitch;
    private DurationScroller scroller;
    private RubbishHomeFragment summaryCard;
    private AdsBannerFragment promoCard;
    /**
     * Lowest alpha the page transformer uses. At 0, pages more than one page width away are fully
     * transparent.
     */
    private float pageAlphaMin = 0.0f;

    /**
     * scanDone makes onFinished run once per startScan. scanRunning blocks a second start until
     * onFinished or onDestroyView clears it. scanDelayedStarted makes the duplicate search start
     * only once.
     */
    private volatile boolean scanDone = false;
    private volatile boolean scanRunning = false;
    private volatile boolean scanDelayedStarted = false;
    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * constructs the fragment, and every card and pager change below runs there. Message 201
     * carries a scan result, 202 removes a card, 203 inserts one, 204 redraws one, 209 to 211
     * carry ad work, 215 redraws the summary, and 216 to 218 rebuild the header pages.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    // arg1 is the card type and obj is the scan result, which may be null. Both
                    // come from sendCardMessage or reportCardResult.
                    int cardType = msg.arg1;
                    ItemDetail.SizeInfo scanResult = (ItemDetail.SizeInfo) msg.obj;
                    updateCard(cardType, scanResult);
                    break;
                case 202:
                    if (HomeFragment.this.adapter != null) {
                        ListItem card_to_delete = (ListItem) msg.obj;
                        if (HomeFragment.this.cards == null) {
                            break;
                        }
                        // The card is found by indexOf in cards. If it was already removed, for
                        // example by a second 202 for the same card, i is -1 and the adapter is
                        // left alone.
                        int i = HomeFragment.this.cards.indexOf(card_to_delete);
                        if (i < 0) {
                            break;
                        }
                        HomeFragment.this.cards.remove(i);
                        HomeFragment.this.adapter.removeCard(card_to_delete);
                    }
                    break;

                case 203:
                    int position = msg.arg1;
                    ListItem card_to_add = (ListItem) msg.obj;
                    // The position was computed by addCard, which has already put the card into
                    // cards. If the position is past the adapter's count, only the adapter insert
                    // is skipped.
                    if (position <= HomeFragment.this.adapter.getCardCount()) {
                        HomeFragment.this.adapter.insertCard(card_to_add, position);
                        if (position == 0) {
                            ++HomeFragment.this.scanCount;
                        }
                    }
                    break;

                case 204:
                    final ListItem card_to_add_class = (ListItem) msg.obj;
                    // The card's index in cards is used directly as the adapter position, which
                    // relies on both lists holding the same order.
                    int abc = HomeFragment.this.cards.indexOf(card_to_add_class);
                    if (abc > -1) {
                        if (HomeFragment.this.adapter != null) {
                            HomeFragment.this.adapter.notifyCardChanged(abc);
                        }
                    }
                    // firstCardPending is cleared only when the changed card sits at index 0.
                    if (abc == 0 && firstCardPending) {
                        firstCardPending = false;
                    }
                    break;
                case 205:
                    // Cancels the animator when one exists. Without one, nothing happens.
                    if (HomeFragment.this.animator != null) {
                        HomeFragment.this.animator.cancel();
                    }
                    break;

                case 208:
                    // Clears adRequested so that another ad request can be made.
                    HomeFragment.this.adRequested = false;
                    break;

                case 209:
                    // Payload is the TopAdItem list that loadTopAds posts with a one-second delay.
                    // Each delivery logs one analytics event.
                    List<?> listAdCards = (List<?>) msg.obj;
                    Analytics.logEvent("type_native_ad", "HomeActivity", "HomeActivityTopAds");
                    for (int i = 0; i < listAdCards.size(); i++) {
                        boolean feed = useFeedAds;
                    }
                    break;

                case 210:
                    // Posted by flushPendingRefresh. findBannerCards also clears selected on every
                    // type-39 card, and if there is none, handling stops here.
                    List<FileGroupItemData> cardsAdData = HomeFragment.this.findBannerCards();
                    if (cardsAdData.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < cardsAdData.size(); i++) {
                        boolean feed = useFeedAds;
                    }
                    break;

                case 211:
                    List<?> cardAdData = (List<?>) msg.obj;
                    Analytics.logEvent("type_native_ad", "HomeActivity", "HomeActivityTopAds");
                    for (int i = 0; i < cardAdData.size(); i++) {
                        boolean feed = useFeedAds;
                    }
                    break;

                case 214:
                    // Jumps the card list back to its first item.
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    break;

                case 215:
                    // Redraws the summary page after the scan listener has added a result's size
                    // to rubbishSize.
                    if (summaryCard != null) summaryCard.updateSize(null);
                    break;

                case 216:
                    refreshPager();
                    break;

                case 217:
                    // Skipped while an ad switch is running or the fragment is paused. This keeps
                    // the pager from moving while the user cannot see it.
                    if (adSwitching) return;
                    if (paused) return;

                    if (promoCard == null) {
                        promoCard = createPromoCard();
                        if (promoCard != null) {
                            refreshPager();
                        }
                    } else if (promoCard != null && pages.contains(promoCard)) {
                        promoCard.init(getActivity());
                    }
                    // The auto-advance needs at least two pages and happens only from page 0. The
                    // 1500 ms duration covers just this scroll, because DurationScroller goes back
                    // to 500 ms after each startScroll call that takes a duration.
                    if (pages == null || pages.size() <= 1 || viewPager == null) return;
                    if (viewPager.getCurrentItem() != 0) return;
                    if (scroller != null) scroller.setDuration(1500);
                    viewPager.setCurrentItem(1);
                    Analytics.logEvent("Message Security Fragment", "Fragment", "HomePage");
                    break;

                case 218:
                    // The promo page is built once and kept. Its dislike callback runs
                    // resetAdCards, which clears promoShown so that a later 218 can insert the
                    // page again.
                    if (promoCard == null) {
                        promoCard = AdsBannerFragment.newInstance();
                        promoCard.setDislikeListener(new AdsBannerFragment.DislikeListener() {
                            @Override
                            public void onDislike() {
                                resetAdCards();
                            }
                        });
                    }

                    if (pagerAdapter == null || pages == null || promoCard == null) return;
                    if (promoShown) return;
                    promoShown = true;

                    // Any existing banner page is removed first so that only one is ever present.
                    // add(1, …) needs pages to already hold the summary page that setupPager puts
                    // at index 0, or it throws IndexOutOfBoundsException.
                    for (Iterator<BaseFragment> iterator = pages.iterator(); iterator.hasNext(); ) {
                        BaseFragment f = iterator.next();
                        if (f instanceof AdsBannerFragment) {
                            iterator.remove();
                        }
                    }

                    pages.add(1, promoCard);
                    pagerAdapter.notifyDataSetChanged();
                    // The indicator is shown only when there is more than one page, and it is told
                    // the pager's current index so its dot matches.
                    if (pages.size() > 1) {
                        indicatorView.setVisibility(View.VISIBLE);
                        indicatorView.setCount(pages.size());
                        int currentItem = viewPager.getCurrentItem();
                        indicatorView.setCurrentIndex(currentItem);
                    }
                    break;
            }
        }
    };

    /**
     * Factory used in place of the constructor. It sets no arguments.
     */
    public static final HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Shared by every card that addCard builds. The seventeen handlers are built once, in a fixed
     * order, on the first click, and the same pipeline instance is passed to handle as its last
     * argument.
     */
    BaseCardHolder.OnCardClickListener cardCallback = new BaseCardHolder.OnCardClickListener() {
        @Override
        public void onItemClick(ListItem card) {
            selectedCardType = card.getType();
            lastCardType = card.getType();

            if (cardPipeline == null) {
                cardPipeline = new CardPipeline();
                cardPipeline.addHandler(new FirstCardHandler()).addHandler(new SecondCardHandler()).
                        addHandler(new ThirdCardHandler()).addHandler(new FourthCardHandler()).addHandler(new FifthCardHandler()).
                        addHandler(new SixthCardHandler()).addHandler(new SeventhCardHandler()).addHandler(new EighthCardHandler()).addHandler(new NinthCardHandler()).addHandler(new TenthCardHandler()).addHandler(new EleventhCardHandler()).addHandler(new TwelfthCardHandler()).addHandler(new ThirteenthCardHandler()).addHandler(new FourteenthCardHandler()).addHandler(new FifteenthCardHandler()).addHandler(new SixteenthCardHandler()).addHandler(new SeventeenthCardHandler());
            }
            // Set before dispatch, so the next onFragmentResume runs flushPendingRefresh even when
            // getActivity() is null and nothing is dispatched.
            pendingRefresh = true;

            // Because one pipeline instance serves every click, reset runs before each dispatch.
            cardPipeline.reset();

            if(HomeFragment.this.getActivity() != null) {
                cardPipeline.handle(HomeFragment.this.getActivity(), card, selectedCardType, cardPipeline);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Registration here is paired with the unregister call in onDestroyView. EventBus throws
        // if the same subscriber is registered twice without unregistering, so the pair must stay
        // matched per view.
        EventBus.getDefault().register(this);
        View view = layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Below API 23, storage permission is granted at install time, so the scan starts straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.isPermissionGranted(getActivity(), REQUIRED_PERMISSIONS)) {
                startScan();
            }
        } else {
            startScan();
        }
        // Top ads are considered whether or not the scan started.
        loadTopAds();
    }

    @Override
    protected void onFragmentResume() {
        // The order matters. paused is cleared first so that 217 messages run again, then the
        // pending ad refresh is flushed, then a type-34 card is refreshed through
        // resetSelectedCard, and last the header pages are rebuilt.
        super.onFragmentResume();
        paused = false;
        flushPendingRefresh();
        resetSelectedCard();
        refreshPager();
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        paused = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
    }

    private void initViews(View view) {
        // With no activity, every view field stays null. Several later methods check viewPager,
        // recyclerView or adapter for null for this reason.
        if (getActivity() == null) {
            return;
        }
        antiButton = view.findViewById(R.id.middle_anti);
        boosterButton = view.findViewById(R.id.middle_booster);
        cpuButton = view.findViewById(R.id.middle_cpu);
        notifyButton = view.findViewById(R.id.middle_notify);
        fullScanButton = view.findViewById(R.id.middle_full_scan);
        batteryButton = view.findViewById(R.id.middle_battery);

        antiButton.setOnClickListener(this);
        boosterButton.setOnClickListener(this);
        cpuButton.setOnClickListener(this);
        notifyButton.setOnClickListener(this);
        fullScanButton.setOnClickListener(this);
        batteryButton.setOnClickListener(this);

        viewPager = view.findViewById(R.id.home_content2_view_pager);
        indicatorView = (IndicatorView)view.findViewById(R.id.home_content2_indicator);
        // setupViewPager swaps in the scroller and adds listeners before setupPager sets the
        // adapter and the first page. Both need viewPager and indicatorView to have been found
        // already.
        setupViewPager();
        setupPager();

        this.recyclerView = (RecyclerView) view.findViewById(R.id.rlv);
        // This layout manager reports that it cannot scroll vertically, so the RecyclerView never
        // scrolls its cards itself.
        this.layoutManager = new LinearLayoutManager(getActivity().getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setItemViewCacheSize(20);
        // The adapter gets the application context and the same cards list reference that addCard
        // and uiHandler change.
        this.adapter = new CardAdapter(getActivity().getApplicationContext(), this.cards, new MainViewHolderFactory());
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * The adapter is created only once. The summary page always goes to index 0, and both
     * refreshPager and message 218 rely on that when they insert at index 1.
     */
    private void setupPager() {
        if(pagerAdapter == null) {
            pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
        }

        if(summaryCard == null) {
            summaryCard = new RubbishHomeFragment();
            pages.add(0, summaryCard);
            indicatorView.setVisibility(View.VISIBLE);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scroller whose duration can be set for the next scroll; swapped into the ViewPager by reflection.
     */
    public class DurationScroller extends Scroller {
        /**
         * Default scroll length in milliseconds. It is restored after each scroll that goes
         * through the five-argument startScroll.
         */
        private int duration = 500;

        public DurationScroller(Context context) {
            super(context);
        }

        public void setDuration(int time) {
            this.duration = time;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration is ignored in favour of the stored one, which is then reset.
            // For example, setDuration(1500) followed by setCurrentItem(1) scrolls for 1500 ms,
            // and the next swipe scrolls for 500 ms.
            super.startScroll(startX, startY, dx, dy, this.duration);
            this.duration = 500;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // This overload uses the stored duration but does not reset it.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        /**
         * Writes this scroller into ViewPager's declared field "mScroller". If that throws, the stack
         * trace is printed and the pager keeps what it had, so setDuration then has no effect on
         * its scrolls.
         */
        public void attachToPager(ViewPager pager) {
            try {
                Field scroller = ViewPager.class.getDeclaredField("mScroller");
                scroller.setAccessible(true);
                scroller.set(pager, this);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void setupViewPager() {
        // Needs a non-null activity. initViews, the only caller, has already checked for one.
        scroller = new DurationScroller(getActivity());
        scroller.attachToPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the indicator's dot on the page that was just selected.
                if(indicatorView != null) {
                    indicatorView.setCurrentIndex(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is ViewPager's idle state. Once the pager rests on a page other than 1
                // with a switch pending, it marks adSwitching and posts 216, so refreshPager can
                // remove the promo page while it is not on screen.
                if (i == 0 && viewPager.getCurrentItem() != 1) {
                    if (pendingAdSwitch && !adSwitching) {
                        pendingAdSwitch = false;
                        adSwitching = true;
                        uiHandler.obtainMessage(216).sendToTarget();
                    }
                }
            }
        });

        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if(page == null) return;
                // The pivot is moved to the bottom centre only when it differs from the current
                // size, so pages swing about their bottom edge.
                if (page.getPivotY() != page.getHeight()) {
                    page.setPivotY(page.getHeight());
                }
                int width = page.getWidth();
                if (page.getPivotX() != width / 2) {
                    page.setPivotX(width / 2);
                }
                // The page rotates 60 degrees per page of offset, so -1 gives -60° and 1 gives
                // 60°. The shift is -width/2 × (0.5 - |0.5 - position|), where -width/2 uses
                // integer division. For a width of 1000 this gives 0 at position 0, -250 at 0.5, 0
                // at 1, and +500 at -1.
                page.setRotation(60 * position);
                page.setTranslationX(-width / 2 * (.5f - Math.abs(0.5f - position)));
                if(position < -1 || position > 1){
                    page.setAlpha(pageAlphaMin);
                    return;
                }

                // Alpha rises linearly from pageAlphaMin at ±1 to 1 at 0. With pageAlphaMin at 0,
                // position -0.5 gives 0.5 and position 0.25 gives 0.75.
                if(position < 0) {
                    page.setAlpha(pageAlphaMin + ((position + 1) * (1 - pageAlphaMin)));
                } else {
                    final float run = pageAlphaMin + ((1 - position) * (1 - pageAlphaMin));
                    page.setAlpha(run);
                }
            }
        });
    }

    private void loadAppsAndShowCard() {
        if (getActivity() == null) {
            return;
        }
        if (hasCard(34)) {
            return;
        } else {

            // By De Morgan's law, the app list is skipped only when the card is both disabled and
            // already shown.
            if (!PremiumUtil.isUninstallCardDisabled(getActivity()) || !PremiumUtil.isUninstallCardShown(getActivity())) {
                // onSuccess runs the continuation only if call completed without throwing.
                // Task.UI_THREAD_EXECUTOR puts the card change on the main thread.
                Task.callInBackground(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        HomeFragment.this.appInfos = collectAppInfos();
                        return null;
                    }
                }).onSuccess(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {
                        // hasCard is checked again because a type-34 card may have been added
                        // while the background work ran. An empty list adds no card.
                        if (HomeFragment.this.appInfos != null && HomeFragment.this.appInfos.size() > 0 && !hasCard(34)) {
                            addCard(34, null);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }

        }
    }

    /**
     * Builds the list of apps to offer for removal. It returns an empty list, never null, when getActivity()
     * is null.
     */
    private List<ApkItem> collectAppInfos() {
        List<ApkItem> uninstalledApps = new ArrayList<ApkItem>();
        if (getActivity() == null) {
            return uninstalledApps;
        }
        // Packages in this list count as kept when the state store has no entry for them.
        List<String> runningPackages = UninstallIgnoreList.getPackages(getActivity().getApplicationContext());
        List<ApkItem> systemApps = new ArrayList<ApkItem>();
        List<ApkItem> nonSystemApps = new ArrayList<ApkItem>();

        List<InstalledAppLoader.AppEntry> rawAppInfos = InstalledAppLoader.loadApps(getActivity().getApplicationContext());
        Map<String, Integer> systemPrivilegeMap = UninstallStateStore.getStates(getActivity().getApplicationContext());

        for (InstalledAppLoader.AppEntry rawInfo : rawAppInfos) {
            String packageName = rawInfo.packageName;
            String appName = (String) rawInfo.label;
            ApkItem item = new ApkItem();
            item.packageName = packageName;
            item.appName = appName;
            systemApps.add(item);
        }

        // Each app is copied into a new ApkItem whose checked flag records the decision. A stored
        // state wins, and any value other than 0 means the app is offered. With no stored state,
        // the app is offered only when its package is not in the ignore list. For example, with
        // states {a:0, b:2} and ignore list [c], b and d are offered while a and c are not.
        for (ApkItem tempInfo : systemApps) {
            ApkItem appInfo = new ApkItem();
            appInfo.packageName = tempInfo.packageName;
            appInfo.appName = tempInfo.appName;
            int isSystemPrivileged = -1;
            if (systemPrivilegeMap != null && systemPrivilegeMap.containsKey(appInfo.packageName)) {
                isSystemPrivileged = systemPrivilegeMap.get(appInfo.packageName);
            }
            boolean isUninstalled;

            if (isSystemPrivileged != -1) {
                isUninstalled = isSystemPrivileged != 0;
            } else {
                isUninstalled = !runningPackages.contains(appInfo.packageName);
            }
            appInfo.checked = isUninstalled;
            if (isUninstalled) {
                uninstalledApps.add(appInfo);
            } else {
                nonSystemApps.add(appInfo);
            }
        }
        return uninstalledApps;
    }

    /**
     * useFeedAds is set to true when the config value is 1 and is never set back to false here. It
     * chooses which pair of ad codes is queued.
     */
    private void loadTopAds() {
        if (getActivity() == null) {
            return;
        }

        int feedPropertyValue = PropConfig.getInt(AppInfoUtils.getContext(), "main_ads_config.prop", "home_is_use_feed", 1);
        if (feedPropertyValue == 1) {
            useFeedAds = true;
        }

        float flow = PropConfig.getFloat(getActivity().getApplicationContext(), "main_ads_config.prop", "home_top_ad_possibility", 1.0f);

        // The float compare is exact, so any configured chance other than 1.0, such as 0.5, stops
        // here. The default of 1.0 goes on.
        if(flow != 1f) return;

        if (canShowTopAd()) {

            // Skipped when a 209 message is already waiting, so at most one batch of top ads is
            // pending at a time.
            if(uiHandler == null || uiHandler.hasMessages(209)) return;

            List<TopAdItem> resolveAdCards = new ArrayList<TopAdItem>();
            if (useFeedAds) {
                resolveAdCards.add(new TopAdItem(PropConfig.getString(AppInfoUtils.getContext(), "main_ads_config.prop", "home_top_ad_code","plnf:914570418")));
                resolveAdCards.add(new TopAdItem(PropConfig.getString(AppInfoUtils.getContext(), "main_ads_config.prop", "home_top_ad_code","plnf:914570418")));
            } else {
                resolveAdCards.add(new TopAdItem(PropConfig.getString(AppInfoUtils.getContext(), "main_ads_config.prop", "home_top_ad_banner1","plnb:914570052")));
                resolveAdCards.add(new TopAdItem(PropConfig.getString(AppInfoUtils.getContext(), "main_ads_config.prop", "home_top_ad_banner2","plnb:914570444")));
            }

            Message message = Message.obtain();
            message.what = 209;
            message.obj = resolveAdCards;
            // The one-second delay gives the first layout time to finish before handler message
            // 209 runs.
            uiHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Type 30 is ignored here, as it is in addCard and sendCardMessage.
     */
    private void updateCard(int cardType, ItemDetail.SizeInfo scanResult) {
        if (uiHandler == null) {
            return;
        }
        if (cardType == 30) {
            return;
        }

        if (cards != null) {
            ListItem matchedCard = null;
            // There is no break, so the last card whose type matches or is -1 wins. With card
            // types [3, -1, 9] and cardType 3, the -1 card is chosen.
            for (ListItem tempCard : cards) {
                if (tempCard.getType() == cardType || tempCard.getType() == -1) {
                    matchedCard = tempCard;
                }
            }
            if (matchedCard != null) {
                Message message = Message.obtain();
                message.obj = matchedCard;
                // A type-34 card is always redrawn, never removed, whatever its result.
                if (matchedCard.getType() == 34) {
                    if(uiHandler != null) {
                        message.what = 204;
                        uiHandler.sendMessage(message);
                    }
                    return;
                } else if ((scanResult != null) && (scanResult.size <= 0)) {
                    if(uiHandler != null) {
                        message.what = 202;
                    }
                } else {
                    if(uiHandler != null) {
                        message.what = 204;
                    }
                }
                uiHandler.sendMessage(message);
            } else {
                // When no card matches, addCard decides whether to create one.
                addCard(cardType, scanResult);
            }
        }
    }

    private void addCard(int cardType, ItemDetail.SizeInfo scanResult) {
        if (cardType == 30) {
            return;
        }
        // Type 34, a null result and a positive size go ahead. A result with size 0 or less
        // creates no card.
        if ((cardType == 34) || (scanResult == null) || (scanResult.size > 0)) {
            CardItemData newCard = null;

            switch (cardType) {
                case 1:
                    if (getActivity() == null) {
                        return;
                    }
                    // Cards for apps such as this one are created only when PackageUtils reports
                    // the package installed. Otherwise no card is added.
                    if (!PackageUtils.isInstalled(getActivity().getApplicationContext(), "com.tencent.mm")) {
                        return;
                    }
                    WeChatCleaner cleanWeChat = new WeChatCleaner();
                    newCard = cleanWeChat;
                    cleanWeChat.listener = cardCallback;
                    cleanWeChat.result = scanResult;
                    Analytics.logCardEvent("weChatClean", null, "weChatCleanFoot", "weChatad");

                    break;
                case 2:
                    if (getActivity() == null) {
                        return;
                    }
                    boolean isInstalledQQ = PackageUtils.isInstalled(getActivity().getApplicationContext(),
                            "com.tencent.mobileqq");

                    if (!isInstalledQQ) {
                        return;
                    }
                    QqCleaner cleanQQ = new QqCleaner();
                    newCard = cleanQQ;
                    cleanQQ.listener = cardCallback;
                    cleanQQ.result = scanResult;
                    Analytics.logCardEvent(null, "Card", "HomePage", "Card QQ Cleaner");
                    break;
                case 3:
                    if (getActivity() == null) {
                        return;
                    }
                    TrashCleaner trashClean = new TrashCleaner();
                    newCard = trashClean;
                    trashClean.listener = cardCallback;
                    trashClean.result = scanResult;
                    // totalSize is read from scanResult, so this case needs a non-null result.
                    trashClean.totalSize = scanResult.size;

                    break;
                case 5:
                    VideosCleaner cleanVideos = new VideosCleaner();
                    newCard = cleanVideos;
                    cleanVideos.listener = cardCallback;
                    cleanVideos.result = scanResult;
                    Analytics.logEvent("Videos Cleaner", null, "HomePage");
                    break;
                case 6:
                    ImageCleaner cleanImage = new ImageCleaner();
                    newCard = cleanImage;
                    cleanImage.listener = cardCallback;
                    cleanImage.result = scanResult;
                    Analytics.logEvent("Image Cleaner", null, "HomePage");

                    break;
                case 8:
                    DuplicateFilesCleaner cleanDuplicateFiles = new DuplicateFilesCleaner();
                    newCard = cleanDuplicateFiles;
                    cleanDuplicateFiles.listener = cardCallback;
                    cleanDuplicateFiles.result = scanResult;
                    Analytics.logEvent("Duplicate Files", null, "HomePage");

                    break;
                case 9:
                    DownloadedFilesCleaner cleanDown = new DownloadedFilesCleaner();
                    newCard = cleanDown;
                    cleanDown.listener = cardCallback;
                    cleanDown.result = scanResult;
                    Analytics.logEvent("Downloaded Cleaner", null, "HomePage");
                    break;
                case 10:
                    DocumentCleaner cleanDocument = new DocumentCleaner();
                    newCard = cleanDocument;
                    cleanDocument.listener = cardCallback;
                    cleanDocument.result = scanResult;
                    Analytics.logEvent("Document Cleaner", null, "HomePage");
                    break;
                case 11:
                    AppItemData appCard = new AppItemData();
                    newCard = appCard;
                    appCard.listener = cardCallback;
                    appCard.result = scanResult;
                    Analytics.logEvent("Large Files", null, "HomePage");
                    break;
                case 12:
                    MediaItemData cleanMedia = new MediaItemData();
                    newCard = cleanMedia;
                    cleanMedia.listener = cardCallback;
                    cleanMedia.result = scanResult;
                    Analytics.logEvent("Audio Cleaner", null, "HomePage");
                    break;
                case 28:
                    LocalAdCard cleanLocalAdCard = new LocalAdCard();
                    newCard = cleanLocalAdCard;
                    // Text, title and URL come from main_local_ad_config.prop, with an empty
                    // default for each. Dismissing the card posts 202 to remove it.
                    cleanLocalAdCard.text = getLocalAdText();
                    cleanLocalAdCard.title = getLocalAdTitle();
                    cleanLocalAdCard.url = getLocalAdUrl();
                    cleanLocalAdCard.dismissListener = new AdHolder.OnAdClickListener() {
                        @Override
                        public void onAdClick(ListItem card) {
                            if(uiHandler != null) {
                                Message message = Message.obtain();
                                message.obj = card;
                                message.what = 202;
                                uiHandler.sendMessage(message);
                            }
                        }
                    };

                    Analytics.logMessage("" + cleanLocalAdCard.title);

                    break;
                case 33:
                    if (getActivity() == null) {
                        return;
                    }
                    boolean isInstalledWhatsApp = PackageUtils.isInstalled(getActivity().getApplicationContext(),
                            "com.whatsapp");

                    if (!isInstalledWhatsApp) {
                        return;
                    }
                    // Assigned to the static field as well as the list, so that other code can
                    // reach the card while it is attached.
                    whatsAppCleaner = new WhatsAppCleaner();
                    whatsAppCleaner.listener = cardCallback;
                    whatsAppCleaner.result = scanResult;
                    newCard = whatsAppCleaner;
                    Analytics.logEvent("WhatsApp Cleaner", null, "HomePage");

                    break;
                case 34:
                    NotificationCleaner cleanUninstall = new NotificationCleaner();

                    newCard = cleanUninstall;
                    // Needs appInfos to be set, as loadAppsAndShowCard ensures before it asks for
                    // type 34.
                    cleanUninstall.apkList.addAll(appInfos);
                    cleanUninstall.listener = cardCallback;
                    break;
                case 36:
                    MemesCleaner cleanMemes = new MemesCleaner();

                    newCard = cleanMemes;
                    cleanMemes.listener = cardCallback;
                    cleanMemes.result = scanResult;
                    Analytics.logEvent("Memes Cleaner", null, "HomePage");
                    break;
                case 37:
                    if (getActivity() == null) {
                        return;
                    }
                    boolean  isInstalledFacebook = PackageUtils.isInstalled(getActivity().getApplicationContext(),
                            "com.facebook.katana");

                    if (!isInstalledFacebook) {
                        return;
                    }
                    facebookCleaner = new FacebookCleaner();
                    facebookCleaner.listener = cardCallback;
                    facebookCleaner.result = scanResult;
                    newCard = facebookCleaner;
                    Analytics.logEvent("Facebook Cleaner", null, "HomePage");
                    break;

            }

            if (newCard == null) {
                return;
            }

            // The insert position is the number of existing cards whose type is strictly smaller
            // than the new card's getType(). With types [1, 5, 12] and a new card of type 9, it is
            // 2, giving [1, 5, 9, 12]. A card of an equal type goes before the existing one.
            int positionToAdd = 0;
            for (ListItem existingCard : cards) {
                if (existingCard.getType() < newCard.getType()) {
                    positionToAdd++;
                }
            }

            if (positionToAdd <= cards.size()) {
                cards.add(positionToAdd, newCard);
            } else {
                cards.add(newCard);
            }

            // The same index is sent to the handler so that message 203 inserts into the adapter
            // where cards now holds the card.
            if (uiHandler != null) {
                Message message = uiHandler.obtainMessage();
                message.arg1 = positionToAdd;
                message.obj = newCard;
                message.what = 203;
                uiHandler.sendMessage(message);
            }
        }
    }

    private void flushPendingRefresh() {
        // The flag is cleared before the other checks, so one click leads to at most one attempt
        // even if the ad checks fail.
        if (!pendingRefresh) return;
        pendingRefresh = false;
        if (adapter == null || recyclerView == null) return;
        if (!canShowTopAd()) return;
        // A 210 already waiting is not queued a second time.
        if(uiHandler == null || uiHandler.hasMessages(210)) return;

        Message message = Message.obtain();
        message.what = 210;
        uiHandler.sendMessage(message);
    }

    private void resetSelectedCard() {
        // Only type 34 is refreshed on return. updateCard with null either redraws the existing
        // card through 204 or, if the card is gone, rebuilds it through addCard.
        if (selectedCardType == 34) {
            updateCard(selectedCardType, null);
        }
        selectedCardType = -1;
    }

    private void startScan() {
        // lastScanTime and scanDone are updated even when a scan is already running. Only the
        // listener and scanner start are guarded by scanRunning.
        lastScanTime = System.currentTimeMillis();
        scanDone = false;
        if(scanRunning) return;
        scanRunning = true;
        if(getActivity() == null) {
            return;
        }
        // The static app cards are cleared because this scan will create them again.
        whatsAppCleaner = null;
        facebookCleaner = null;
        if (ShortVideoConfig.isEnabled()) {
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    JunkScanResult tempResult = JunkScanLauncher.scan(AppInfoUtils.getContext(),
                            new ItemDetail.ScanCallback() {
                                @Override
                                public void onResults(int type, List<JunkScanResult> results) {
                                }

                                @Override
                                public void onProgress(String msg, long currentSize, int progress, String packageName, int junkType) {
                                }
                            });
                    // The separate junk scan posts a type-3 card only when it found a positive
                    // total.
                    if (tempResult.totalSize > 0) {
                        ItemDetail.SizeInfo scanResult = new ItemDetail.SizeInfo();
                        scanResult.size = tempResult.totalSize;
                        sendCardMessage(3, scanResult);
                    }
                    return null;
                }
            });
        }

        final ItemDetail.ScanSummary messagePath = new ItemDetail.ScanSummary();
        // The previous listener is removed before a new one is registered, so one scanner run does
        // not deliver results twice.
        ItemDetail.getInstance().removeScanListener(scanListener);

        scanListener = new ItemDetail.ScanListener() {
            @Override
            public void onFinished() {
                // onFinished reports the summary once per startScan. It clears scanRunning so that
                // the next startScan can go ahead.
                if (scanDone) return;
                scanRunning = false;
                scanDone = true;

                ItemDetail.reportSummary(messagePath);
            }

            @Override
            public void onScanning(String junkPath, int junkCount, long junkSize) {
            }

            @Override
            public void onResult(ItemDetail.SizeInfo sizeInfo) {
                // Result types map to card types as follows: 1006 to 11, 1008 to 5, 1009 to 12,
                // 1010 to 9, 1011 to 36, 1012 to 33, 1013 to 37, 1014 to 6, 1015 to 10, 1016 to 1,
                // and 1017 to 2. Types 1003, 1004 and 1018 are dropped, and every other type adds
                // to the summary total.
                int cardType = sizeInfo.type;
                switch (cardType) {
                    case 1003:
                    case 1004:
                    case 1018:
                        break;
                    case 1006:
                        sendCardMessage(11, sizeInfo);
                        // The large-file result is also kept in SceneResultCache, outside this
                        // fragment.
                        SceneResultCache.getInstance().largeFileResult = sizeInfo;

                        break;
                    case 1008:
                        if (sizeInfo != null) {
                            messagePath.videoSize = sizeInfo.size;
                        }
                        sendCardMessage(5, sizeInfo);
                        break;
                    case 1009:
                        sendCardMessage(12, sizeInfo);
                        break;
                    case 1010:
                        sendCardMessage(9, sizeInfo);
                        // opened from the notification: go straight to the download cleaner
                        String downloadnotify = null;
                        // Any exception while reading the extra, including when getActivity() is null,
                        // leaves the value null and skips the jump.
                        try {
                            downloadnotify = HomeFragment.this.getActivity().getIntent().getStringExtra("key_notification");
                        } catch (Exception exception) {
                        }

                        // Only an exact match of the extra opens the cleaner. The result goes
                        // through setPendingResult first. Android treats a negative request code
                        // like startActivity, so no result comes back here.
                        if (downloadnotify != null && "key_discovery_download".equals(downloadnotify)) {
                            Intent downloadintent = new Intent(HomeFragment.this.getActivity(), DownLoadCleanerActivity.class);
                            downloadintent.putExtra("key_notification", downloadnotify);
                            ItemDetail.getInstance().setPendingResult(sizeInfo);
                            startActivityForResult(downloadintent, -1);
                        }

                        break;
                    case 1011:
                        sendCardMessage(36, sizeInfo);
                        break;
                    case 1012:
                        sendCardMessage(33, sizeInfo);
                        break;
                    case 1013:
                        sendCardMessage(37, sizeInfo);
                        break;
                    case 1014:
                        if (sizeInfo != null) {
                            messagePath.imageSize = sizeInfo.size;
                        }
                        // The image result is cached before the card is posted, so the cache is
                        // already filled when message 201 runs.
                        ScanResultCache.getInstance().setImageResult(sizeInfo);
                        sendCardMessage(6, sizeInfo);
                        // opened from the notification: go straight to the image cleaner
                        String imagenotify = null;
                        try {
                            imagenotify = HomeFragment.this.getActivity().getIntent().getStringExtra("key_notification");
                        } catch (Exception exception) {
                        }

                        if (imagenotify != null && "key_discovery_camera_image".equals(imagenotify)) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(), ImageCleanerActivity.class);
                            intent.putExtra("key_notification", imagenotify);
                            ItemDetail.getInstance().setPendingResult(sizeInfo);
                            startActivityForResult(intent, -1);
                        }
                        break;
                    case 1015:
                        sendCardMessage(10, sizeInfo);
                        break;
                    case 1016:
                        ScanResultCache.getInstance().setWeChatResult(sizeInfo);
                        sendCardMessage(1, sizeInfo);
                        break;
                    case 1017:
                        sendCardMessage(2, sizeInfo);
                        break;
                    default:
                        // For type 1001, the size of the first file in category 109 is taken out
                        // of the total. A total of 500 with such a file of 120 becomes 380. If the
                        // file list is empty or the size is 0, the result is dropped completely.
                        if (sizeInfo.type == 1001) {

                            if (sizeInfo.files != null && !sizeInfo.files.isEmpty() && sizeInfo.size != 0) {
                                for (FileListItem slideJRListItem : sizeInfo.files) {
                                    if (slideJRListItem.category == 109) {
                                        sizeInfo.size = sizeInfo.size - slideJRListItem.size;
                                        break;
                                    }
                                }
                            } else {
                                return;
                            }
                        }

                        // The running total goes into summaryCard.rubbishSize, and message 215
                        // redraws it on the handler thread.
                        if (summaryCard != null) {
                            summaryCard.rubbishSize += sizeInfo.size;
                            if(uiHandler != null) {
                                uiHandler.sendEmptyMessage(215);
                            }
                        }
                        // scannedItems gets the result after its size has been adjusted.
                        scannedItems.add(sizeInfo);
                        break;
                }
            }

            @Override
            public void onProgress(int percent) {
                super.onProgress(percent);
                // Counted on every progress callback, before the once-only check below.
                HomeFragment.this.scanCount++;
                // The duplicate-file search starts once, on the first progress callback;
                // scanDelayedStarted is only ever set to true in this class. If getActivity() is null at
                // that point, latestSummary keeps its earlier value, which is null at first.
                if (!HomeFragment.this.scanDelayedStarted) {
                    HomeFragment.this.scanDelayedStarted = true;
                    Task.callInBackground(
                            new Callable<String>() {
                                @Override
                                public String call() throws Exception {
                                    if (HomeFragment.this.getActivity() != null) {
                                        ItemDetail.getInstance().prepareDuplicateResult();
                                        HomeFragment.this.latestSummary = ItemDetail.getInstance().getDuplicateResult();
                                    }
                                    return null;
                                }
                            }
                    ).onSuccess(new Continuation<String, Object>() {
                        @Override
                        public Object then(Task<String> task) throws Exception {
                            // Type 8 is posted even when latestSummary is still null, and addCard
                            // accepts a null result.
                            sendCardMessage(8, HomeFragment.this.latestSummary);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }
        };
        // The listener is registered before startScan so that no early callback is missed.
        ItemDetail scanner = ItemDetail.getInstance();
        scanner.addScanListener(scanListener);
        scanner.startScan();

        // The app-list card is loaded alongside the file scan rather than after it finishes.
        loadAppsAndShowCard();
    }

    /**
     * Linear search by type over cards. It returns false when cards is null.
     */
    private boolean hasCard(int cardType) {
        if (cards != null) {
            for (ListItem card : cards) {
                if (cardType == card.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void sendCardMessage(int cardType, ItemDetail.SizeInfo scanResult) {
        if(uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.obj = scanResult;
            message.arg1 = cardType;
            // A message is obtained for type 30 but not sent. Every other type is posted as 201
            // for updateCard.
            if (30 == cardType) {
                message.what = 201;
            } else {
                message.what = 201;
                uiHandler.sendMessage(message);
            }
        }
    }

    /**
     * Three checks run in order: the protect period in hours (default 2), the daily show limit,
     * and the minimum gap since the last show.
     */
    private boolean canShowTopAd() {
        if (getActivity() == null) return false;

        //1.判断距上次页面规定的小时数
        float autoHour = PropConfig.getFloat(getActivity().getApplicationContext(), "main_ads_config.prop", "home_top_ad_protect_hour", 2f);
        if (AppContext2.isInProtectPeriod(getActivity().getApplicationContext(), autoHour)){
            return false;
        }

        //2.判断当前Ads显示的当天下列参数条件
        if (AdShowLimiter.isDailyLimitReached(getActivity().getApplicationContext(), "main_ads_config.prop", "home_top_ad_protect_max_size", "key_mian_ad_max_day", "key_mian_ad_last_show_time")) {
            return false;
        }

        //3.判断上次显示时间间隔条件
        float interval = PropConfig.getFloat(getActivity().getApplicationContext(),
                "main_ads_config.prop", "home_top_ad_protect_time", 0f);

        long lastTime = AdShowLimiter.getLastShowTime(getActivity().getApplicationContext(), "key_mian_ad_last_show_time");

        // interval is compared directly with elapsed milliseconds. With an interval of 60000 and a
        // last show 30 s ago, this returns false. The default of 0 always passes.
        if ((System.currentTimeMillis() - lastTime) < interval) return false;

        return true;
    }

    /**
     * Cards of type 39 are cast to FileGroupItemData, so any type-39 card must be that class or a
     * ClassCastException follows. selected is cleared on each card returned.
     */
    private List<FileGroupItemData> findBannerCards() {
        List<FileGroupItemData> resolveAdCards = new ArrayList<FileGroupItemData>();

        if (adapter == null || recyclerView == null) {
            return resolveAdCards;
        }

        // This reads the adapter's own list rather than cards.
        final List<ListItem> datas = adapter.getCards();
        if (datas.isEmpty()) return resolveAdCards;

        for (int index = 0; index < datas.size(); index++) {
            if (datas.get(index).getType() == 39) {
                FileGroupItemData card = (FileGroupItemData) datas.get(index);
                card.selected = false;
                resolveAdCards.add(card);
            }
        }
        return resolveAdCards;
    }

    /**
     * A resultCode from 1 to 37 is treated as a card type and posted as 201 with ItemDetail's
     * latest result. For example, code 6 with a result of size 0 removes the matching card. Codes
     * outside that range, or a null result, do nothing.
     */
    public void reportCardResult(int resultCode) {
        if (getActivity() == null) {
            return;
        }
        ItemDetail.SizeInfo reportableResult = ItemDetail.getInstance().getLatestResult();
        if (resultCode > 0 && resultCode < 38) {
            if (reportableResult != null) {
                if(uiHandler != null) {
                    Message message = uiHandler.obtainMessage();
                    message.arg1 = resultCode;
                    message.obj = reportableResult;
                    message.what = 201;
                    message.sendToTarget();
                }
            } else {
                return;
            }
        }
    }

    @Subscribe
    public void onstartScanAfterPermission(ValueHolder progressValueHolder) {
        // Only a value of 1 starts the scan. Any other value, or a null holder, is ignored.
        if (progressValueHolder == null) return;
        if (progressValueHolder.getValue() == 1) {
            startScan();
        }
    }
    @Subscribe
    public void onShortVideo(MeldaNexScanActivity.CleanDoneEvent event) {
        // A fresh SizeInfo is posted as card type 3 after the clean-done event. updateCard then
        // redraws or removes that card according to the SizeInfo's size.
        sendCardMessage(3, new ItemDetail.SizeInfo());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes onCreateView and startScan. Clearing scanRunning lets the next view's
        // startScan begin again.
        ItemDetail.getInstance().removeScanListener(scanListener);
        scanRunning = false;
        ScanResourceManager.get(AppInfoUtils.getContext()).release();
        EventBus.getDefault().unregister(this);
        // The promo page is removed from pages. The rest of the page list stays in the fragment.
        if(promoCard != null) {
            pages.remove(promoCard);
            promoCard = null;
        }
    }



    /**
     * Returns the first WeChatCleaner found in cards, or null when there is none or cards is
     * empty.
     */
    public WeChatCleaner getWhatsAppCard() {
        WeChatCleaner targetCard = null;
        List<ListItem> cardItemData = cards;
        if (cardItemData != null && !cardItemData.isEmpty()) {
            for (int index = 0; index < cards.size(); index++) {
                ListItem tempCard = cards.get(index);
                if (tempCard instanceof WeChatCleaner) {
                    targetCard = (WeChatCleaner) tempCard;
                    return targetCard;
                }
            }
        }
        return targetCard;
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        final FragmentActivity activity = getActivity();

        switch (view.getId()) {
            case R.id.middle_notify:
                PremiumUtil.openNotificationPage(activity);
                break;
            case R.id.middle_anti: {
                final Intent intent = new Intent(activity, AntiVirusFastScanActivity.class);
                intent.putExtra("AD_FROM_SOURCE", "HomePage");
                activity.startActivity(intent);
            }
            break;
            case R.id.middle_booster: {
                final Intent intent = new Intent(activity, NotificationBoostActivity.class);
                activity.startActivity(intent);
            }
            break;
            case R.id.middle_battery: {
                // Turns the saver setting on if it is off, then opens the saver screen.
                final boolean openDefBatterySaver = SavePowerActivity.isSaverEnabled(getActivity());
                if (!openDefBatterySaver) {
                    SavePowerActivity.setSaverEnabled(getActivity(), true);
                }
                SavePowerActivity.start(getActivity(), "HomePage");
            }
            break;
            case R.id.middle_cpu: {
                final Intent intent = new Intent(activity, CpuScanActivity.class);
                // CLEAR_TOP brings back an existing CpuScanActivity in the task instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_statistic_constants_from_source", "HomePage");
                intent.putExtra("temp", -1f);
                intent.putExtra("from", 1);
                activity.startActivity(intent);
            }
            break;
            case R.id.middle_full_scan: {
                // When storage permission is still needed, an event with code 3 is posted and the
                // scan screen is not opened.
                if (StoragePermissionEvent.needsStoragePermission(activity)) {
                    EventBus.getDefault().post(new StoragePermissionEvent(3));
                    return;
                }
                final Intent intent = new Intent(getActivity(), AntivirusFullScanActivity.class);
                intent.putExtra("AD_FROM_SOURCE", "Menu");
                // Request code 32 goes through getActivity(), not through the fragment's own
                // startActivityForResult used for the notification jumps.
                getActivity().startActivityForResult(intent, 32);
            }
            break;
        }
    }

    private String getLocalAdText() {
        // Each getter falls back to an empty string when the key is missing. Only the URL is
        // trimmed.
        return PropConfig.getString(getContext(), "main_local_ad_config.prop", "local_ad_text", "");
    }

    private String getLocalAdTitle() {
        return PropConfig.getString(getContext(), "main_local_ad_config.prop", "local_ad_title", "");
    }

    private String getLocalAdUrl() {
        return PropConfig.getString(getContext(), "main_local_ad_config.prop", "local_ad_url", "").trim();
    }

    private void refreshPager() {
        if(viewPager == null) return;

        pages.size();

        // promoCard is overwritten with createPromoCard's result on every call. The page is
        // inserted at index 1 once, until resetAdCards clears promoShown.
        promoCard = createPromoCard();
        if(promoCard != null && !promoShown) {
            promoShown = true;
            for (Iterator<BaseFragment> iterator = pages.iterator(); iterator.hasNext(); ) {
                BaseFragment f = iterator.next();
                if (f instanceof AdsBannerFragment) {
                    iterator.remove();
                }
            }

            pages.add(1, promoCard);
            pagerAdapter.notifyDataSetChanged();
        } else if(adSwitching && pages.contains(promoCard)) {
            //After Banner Fresh, Hide promoCard
            pages.remove(promoCard);
            pagerAdapter.notifyDataSetChanged();
            pages.size();
        }

        // One page hides the indicator. Otherwise it is given the page count and the current
        // index.
        if(pages.size() == 1) {
            indicatorView.setVisibility(View.GONE);
        } else {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setCount(pages.size());

            int index = viewPager.getCurrentItem();
            indicatorView.setCurrentIndex(index);
        }
    }

    private void resetAdCards() {
        // Clearing promoShown lets the next refreshPager or message 218 insert a promo page again.
        promoShown = false;
        //抛移除指定广告Fragment
        for(Iterator<BaseFragment> iterator = pages.iterator(); iterator.hasNext();) {
            BaseFragment f = iterator.next();
            if(f instanceof AdsBannerFragment) {
                iterator.remove();
            }
        }

        //调整pager指示器状态
        updateIndicator();

        //更新pager
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike refreshPager, this does not update the indicator's current index.
     */
    private void updateIndicator() {
        if (pages.size() <= 1) {
            indicatorView.setVisibility(View.GONE);
        } else {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setCount(pages.size());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The static cards are cleared only when they still use this instance's callback, so cards
        // built by another HomeFragment instance are left alone.
        promoCard = null;
        if (whatsAppCleaner != null && whatsAppCleaner.listener == cardCallback) whatsAppCleaner = null;
        if (facebookCleaner != null && facebookCleaner.listener == cardCallback) facebookCleaner = null;
    }

    /**
     * Callers treat a null result as no promo page, and then insert none.
     */
    private AdsBannerFragment createPromoCard() {
        return null;
    }
}
