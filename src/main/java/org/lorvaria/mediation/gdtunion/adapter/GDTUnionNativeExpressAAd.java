/*
 * Adapts the com.qq.e native express ad SDK to the mediation framework's native ad contract.
 * loadAd builds a loader, and its onHulkAdLoad checks the placement id, then creates a
 * NativeExpressAD and asks it for mAdCount views. The shared listener turns the SDK answer into
 * succeed or fail, and on success onHulkAdSucceed wraps the list in GDTUnionStaticNativeAd. That
 * wrapper later attaches the first view to the host container on the main thread and renders it,
 * while the listener forwards exposure, click, close and render failure to it. Destruction runs
 * from destroy to the loader, then to the wrapper's views.
 */
package org.lorvaria.mediation.gdtunion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.card.AdStyle;
import card.AdType;
import app.card.AdError2;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import app.card.ErrorCode;
import app.card.NativeAdParams;
import app.card.NativeAdRequestParams;
import app.card.NativeViewHolder;
import card.ResolveAdData;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.gdtunion.uitls.GDTHelper;

public class GDTUnionNativeExpressAAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {


    /**
     * Holds the loader from the latest loadAd call, so destroy can forward to it.
     */
    private GDTUnionNativeAdLoaer mGDTUnionNativeAdLoaer;

    @Override
    public void init(Context context) {
        super.init(context);
        // Sets up the helper once per adapter; loadNativeAd later calls checkInit before each
        // request.
        GDTHelper.init(context);
    }

    @Override
    public void destroy() {
        if (mGDTUnionNativeAdLoaer != null) {
            mGDTUnionNativeAdLoaer.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // Support is decided by whether the SDK class resolves: any Throwable, such as
        // ClassNotFoundException or a linkage error, gives false.
        try {
            Class t = Class.forName("com.qq.e.ads.nativ.NativeExpressAD");
            if (t != null) {
                return true;
            }

        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, NativeAdParams adParams, NativeAdRequestParams requestParams) {
        mGDTUnionNativeAdLoaer = new GDTUnionNativeAdLoaer(context, adParams, requestParams);
        mGDTUnionNativeAdLoaer.load();
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag is specific to this ad format, while the source tag "tx" is the same one
        // the reward adapter returns.
        return "txne";
    }

    @Override
    public String getSourceTag() {
        return "tx";
    }

    /**
     * The loaded payload is the SDK's list of express views, which is passed from succeed to
     * onHulkAdSucceed.
     */
    static class GDTUnionNativeAdLoaer extends BaseAdLoader<List<NativeExpressADView>> {
        private Context mContext;
        private NativeExpressAD mNativeExpressAD;
        private GDTUnionStaticNativeAd mGDTUnionStaticNativeAd;
        private NativeExpressADView nativeExpressADView;


        public GDTUnionNativeAdLoaer(Context context, NativeAdParams adParams, NativeAdRequestParams requestParams) {
            super(context, adParams, requestParams);
            mContext = context;
        }

        @Override
        public void onHulkAdLoad() {
            // An empty or null placement id fails with PLACEMENTID_EMPTY before any SDK request is
            // made.
            if (TextUtils.isEmpty(placementId)) {
                AdError2 adError = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);

                fail(adError, adError.message);
                return;
            }
            loadNativeAd(placementId);
        }

        @Override
        public BaseNativeAd<List<NativeExpressADView>> onHulkAdSucceed(List<NativeExpressADView> nativeExpressADViews) {
            // Kept in a field so that listener callbacks arriving after success can reach the
            // wrapper.
            mGDTUnionStaticNativeAd = new GDTUnionStaticNativeAd(mContext, this, nativeExpressADViews);
            return mGDTUnionStaticNativeAd;
        }

        @Override
        public void onHulkAdDestroy() {
            // Destroys the wrapper's views first, then drops the SDK loader reference.
            if (mGDTUnionStaticNativeAd != null) {
                mGDTUnionStaticNativeAd.onDestroy();
            }
            mNativeExpressAD = null;
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
                nativeExpressADView = null;
            }
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }


        private void loadNativeAd(String placementid) {
            GDTHelper.checkInit(mContext);
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            // Width is always wrap content; height is mAdHeight only when it is positive. For
            // example, 300 gives ADSize(WRAP_CONTENT, 300), while 0 or a negative value keeps
            // WRAP_CONTENT.
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (mAdHeight > 0) {
                height = mAdHeight;
            }
            mNativeExpressAD = new NativeExpressAD(mContext, new ADSize(ViewGroup.LayoutParams.WRAP_CONTENT,
                    height), placementid, nativeExpressADListener);
            // Muting follows the request's isVideoMuted flag; the numeric play policies are passed
            // to the SDK unchanged.
            mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(1)
                    .setAutoPlayMuted(mLoadAdBase.isVideoMuted).build());
            mNativeExpressAD.setVideoPlayPolicy(1);
            // Asks for mAdCount views; the result comes back through
            // nativeExpressADListener.onADLoaded or onNoAD.
            mNativeExpressAD.loadAD(mAdCount);
        }


        /**
         * Wraps the loaded views, but only the first element is ever shown or described; all of
         * them are destroyed.
         */
        static class GDTUnionStaticNativeAd extends BaseNativeAd<List<NativeExpressADView>> {
            private Context mContext;
            /**
             * The full list handed to onHulkAdSucceed; only its first entry is displayed.
             */
            private List<NativeExpressADView> mNativeUnifiedADDataList;
            /**
             * The first list entry, once onPrepare or setRemoveExpressAdParentView has picked it;
             * onDestroy treats it separately.
             */
            private NativeExpressADView mNativeExpressADView;
            /**
             * The view reported by onADExposure, set through setNativeExpressADView and read by
             * getResolveAdData.
             */
            private NativeExpressADView nativeExpressADView;
            /**
             * Bound to the main looper so posted work runs on the UI thread.
             */
            private Handler mHandler = new Handler(Looper.getMainLooper());
            private BaseAdParameter baseAdParameter;

            public GDTUnionStaticNativeAd(Context context, BaseAdLoader<List<NativeExpressADView>> listBaseAdLoader, List<NativeExpressADView> data) {
                super(context, listBaseAdLoader, data);
                this.mNativeUnifiedADDataList = data;
                this.mContext = context;
            }

            @Override
            public ResolveAdData getResolveAdData() {
                // Parses only while no result is cached, so the first non-null result is reused.
                // Before any exposure, the stored view is still null.
                if (mResolveAdData == null) {
                    mResolveAdData = GDTHelper.parseGDTNativeExpressInfo(nativeExpressADView,baseAdParameter);
                }
                return mResolveAdData;
            }

            @Override
            protected void onPrepare(NativeViewHolder nativeStaticViewHolder, List<View> clickViewList) {

                // Posted to the main looper so that container changes and render() run on the UI
                // thread, whatever thread calls onPrepare.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The show call is reported before any checks, so it is reported even when
                        // nothing ends up being attached.
                        notifyCallShowAd();
                        if (mNativeUnifiedADDataList != null && mNativeUnifiedADDataList.size() > 0) {
                            mNativeExpressADView = mNativeUnifiedADDataList.get(0);
                            if (mNativeExpressADView != null && nativeStaticViewHolder.container != null) {
                                // A view that already has a parent is left where it is, because
                                // adding it again would throw IllegalStateException.
                                // setRemoveExpressAdParentView detaches it so a later call can
                                // proceed.
                                if (mNativeExpressADView.getParent() != null) {
                                    Log.d(TAG, "mNativeExpressADView getParent = " + mNativeExpressADView.getParent().toString());
                                    return;
                                }
                                // The child at index 0 is hidden, not removed. If the container
                                // held one child, the ad appended below lands at index 1, which
                                // the next call clears.
                                if (nativeStaticViewHolder.container.getChildAt(0) != null) {
                                    nativeStaticViewHolder.container.getChildAt(0).setVisibility(View.GONE);
                                }
                                if (nativeStaticViewHolder.container.getChildAt(1) != null) {
                                    nativeStaticViewHolder.container.removeViewAt(1);
                                }
                                if (nativeStaticViewHolder.container.getVisibility() != View.VISIBLE) {
                                    nativeStaticViewHolder.container.setVisibility(View.VISIBLE);
                                }
                                // Any exception from adding or rendering is swallowed, which
                                // leaves the index-0 child hidden.
                                try {
                                    nativeStaticViewHolder.container.removeView(mNativeExpressADView);
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // Centres the wrap-content ad inside the FrameLayout
                                    // container.
                                    layoutParams.gravity = Gravity.CENTER;
                                    nativeStaticViewHolder.container.addView(mNativeExpressADView, layoutParams);
                                    // Starts SDK rendering; the outcome arrives in onRenderSuccess
                                    // or onRenderFail.
                                    mNativeExpressADView.render();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                });
            }

            @Override
            protected void onDestroy() {
                // Every loaded view in the list is destroyed, including the one picked in
                // onPrepare or setRemoveExpressAdParentView, and then the list is dropped.
                if (mNativeUnifiedADDataList != null) {
                    for (NativeExpressADView view : mNativeUnifiedADDataList) {
                        // The picked view is skipped here and destroyed just below, so it is
                        // destroyed once even though it is also in the list.
                        if (view != null && view != mNativeExpressADView) {
                            view.destroy();
                        }
                    }
                }
                if (mNativeExpressADView != null) {
                    mNativeExpressADView.destroy();
                    mNativeExpressADView = null;
                }
                mNativeUnifiedADDataList = null;
            }

            @Override
            public void showDislikeDialog() {
            }

            @Override
            public void setContentNative(List<NativeExpressADView> data) {
                // Only the first view is described. If that view or its bound data is null, the ad
                // stays an image type with eCPM 0 and empty title and description.
                if (data != null && data.size() > 0) {
                    NativeExpressADView cardData = data.get(0);
                    AdType adType = AdType.AD_TYPE_IMAGE;
                    int eCPM = 0;
                    String title = "";
                    String subTitle = "";
                    if (cardData != null && cardData.getBoundData() != null) {
                        // pattern type 2 is a video ad
                        adType = cardData.getBoundData().getAdPatternType() == 2
                                ? AdType.AD_TYPE_VIDEO : AdType.AD_TYPE_IMAGE;
                        eCPM = cardData.getBoundData().getECPM();
                        title = cardData.getBoundData().getTitle();
                        subTitle = cardData.getBoundData().getDesc();
                    }
                    // Marks the ad as an express ad rendered by the SDK, not a banner, carrying
                    // the metadata read above.
                    new BaseNativeAd.Builder(this, mBaseAdParameter)
                            .setBanner(false)
                            .setExpress(true)
                            .setNetworkRendered(true)
                            .setEcpm(eCPM)
                            .setTitle(title)
                            .setDescription(subTitle)
                            .setAdType(adType)
                            .build();
                }
            }

            /**
             * Called from the listener on exposure; the stored view and parameter feed
             * getResolveAdData.
             */
            public void setNativeExpressADView(NativeExpressADView nativeExpressADView, BaseAdParameter baseAdParameter) {
                this.nativeExpressADView = nativeExpressADView;
                this.baseAdParameter = baseAdParameter;
            }

            @Override
            public void setRemoveExpressAdParentView() {
                super.setRemoveExpressAdParentView();
                // Detaches the first view from any parent, which lets a later onPrepare pass its
                // parent check. It also sets mNativeExpressADView, so onDestroy covers this view.
                if (mNativeUnifiedADDataList != null) {
                    if (mNativeUnifiedADDataList.size() > 0) {
                        mNativeExpressADView = mNativeUnifiedADDataList.get(0);
                        if (mNativeExpressADView != null && mNativeExpressADView.getParent() != null) {
                            ViewGroup viewGroup = (ViewGroup) mNativeExpressADView.getParent();
                            viewGroup.removeView(mNativeExpressADView);
                        }
                    }
                }
            }
        }

        /**
         * Created with the loader and given to every NativeExpressAD it builds. Callbacks reach
         * the wrapper only through mGDTUnionStaticNativeAd, so events before onHulkAdSucceed are
         * dropped.
         */
        NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                // A null first entry counts as no fill; otherwise the whole list goes to succeed.
                if (list.get(0) == null) {

                    AdError2 error = new AdError2(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                    fail(error, error.message);
                } else {
                    succeed(list);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (mGDTUnionStaticNativeAd != null) {
                    // A render failure is reported through the impression callback with code -100
                    // and a fixed message.
                    mGDTUnionStaticNativeAd.notifyAdImpressed(-100, "gdt_express_render_failed");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                if (mGDTUnionStaticNativeAd != null) {
                    // Records which view was exposed, with the wrapper's own parameter, before
                    // reporting the impression, so getResolveAdData parses that view.
                    mGDTUnionStaticNativeAd.setNativeExpressADView(nativeExpressADView, mGDTUnionStaticNativeAd.mBaseAdParameter);
                    mGDTUnionStaticNativeAd.notifyAdImpressed();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (mGDTUnionStaticNativeAd != null) {
                    mGDTUnionStaticNativeAd.notifyAdClicked();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (mGDTUnionStaticNativeAd != null) {
                    mGDTUnionStaticNativeAd.notifyAdDismissed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onNoAD(AdError adError) {
                AdError2 error = GDTHelper.getErrorCode(adError);
                // The SDK error is mapped by GDTHelper, and the message is built from its raw
                // fields. For example, code 42 with message "none" gives "tx:42:none".
                fail(error, "tx:" + adError.getErrorCode() + ":" + adError.getErrorMsg());
            }
        };

    }

    /**
     * Used as the log tag in onPrepare.
     */
    private static final String TAG = "Hulk.GDTUnionNativeExpressAAd";
    private static final boolean DEBUG = false;
}
