/*
 * Shared helpers for the com.qq.e adapters. They initialise the SDK once with an app key taken
 * from the config reader or from manifest meta-data, and they map SDK error codes to ErrorCode and
 * AdError2. One reflective reader per ad format walks private SDK fields to reach a JSONObject of
 * ad material, then hands it to commonPrase, which copies known keys into a ResolveAdData. The
 * static isInitialized flag and the cached appKey are shared by every caller. Each reader returns
 * null if any step of its walk or parse throws.
 */
package org.lorvaria.mediation.gdtunion.uitls;

import android.content.Context;
import android.text.TextUtils;

import app.card.AdError2;
import app.card.ConfigReader;
import app.card.ErrorCode;
import app.card.ManifestUtils;
import app.card.ResolveAdData;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;

import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通聚合帮助类
 */
public class GDTHelper {
    private static final boolean DEBUG = false;
    /**
     * Set only after initWith runs. If no key is found it stays false, so later calls try again.
     */
    private static boolean isInitialized;
    private static final String TAG = "Hulk.GDTHelper";
    /**
     * Cached app key, looked up again for as long as it is empty.
     */
    private static String appKey;
    /**
     * Meta-data name used when the config reader gives no key.
     */
    private static final String APP_KEY = "com.gdt.sdk.appKey";

    public static void init(Context context) {
        if (isInitialized) {
            return;
        }

        String appId = getAppKey(context);
        // Without an app key the SDK is not initialised and the method returns quietly.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        GDTADManager.getInstance().initWith(context, appId);
        isInitialized = true;
    }

    /**
     * Called before each splash load, so the SDK gets initialised even if the adapter's init found
     * no key at the time.
     */
    public static void checkInit(Context context) {
        init(context);
    }


    public static String getAppKey(Context context) {
        // The lookup runs only while the cache is empty. The config reader is tried first and the
        // manifest second. If the config reader throws, the manifest is not consulted and the
        // cache stays as it was.
        if (TextUtils.isEmpty(appKey)) {
            try {
                ConfigReader configReader = ConfigReader.getInstance(context);
                appKey = configReader.getAppKey();
                if (TextUtils.isEmpty(appKey)) {
                    appKey = ManifestUtils.getMetaData(context, APP_KEY);
                }
            } catch (Exception e) {
            }
        }
        return appKey;
    }


    public static AdError2 getErrorCode(AdError adError) {
        ErrorCode errorcode;
        // Several SDK codes share one result: 2001 and 4001 both mean not initialised, 3001 and
        // 3003 mean connection errors, and 5004 and 102006 mean no fill. Any other code is
        // UNSPECIFIED.
        switch (adError.getErrorCode()) {
            case 2001:
                errorcode = ErrorCode.AD_SDK_NOT_INIT;
                break;
            case 2002:
                errorcode = ErrorCode.INTERNAL_ERROR;
                break;
            case 3001:
            case 3003:
                errorcode = ErrorCode.CONNECTION_ERROR;
                break;
            case 4004: //容器不可见
                errorcode = ErrorCode.AD_CONTAINER_VIEW_GONE;
                break;
            case 4005:
                errorcode = ErrorCode.AD_CONTAINER_HEIGHT_ERROR;
                break;
            case 4007://当前设备或 API 版本过低
                errorcode = ErrorCode.CURRENT_DEVICE_NOT_SUPPORT;
                break;
            case 4008://设备方向错误
                errorcode = ErrorCode.DEVICE_DIRECTION_ERROR;
                break;
            case 5004: //没有合适的广告
            case 102006://无广告
                errorcode = ErrorCode.NETWORK_NO_FILL;
                break;
            case 4002://缺少权限
                errorcode = ErrorCode.PERMISSION_ERROR;
                break;
            case 4003://广告单元 ID 不合法
                errorcode = ErrorCode.AD_UNIT_ERROR;
                break;
            case 4001://SDK 初始化有误
                errorcode = ErrorCode.AD_SDK_NOT_INIT;
                break;
            default:
                errorcode = ErrorCode.UNSPECIFIED;
        }


        AdError2 tradPlusAdError;
        // For an unmapped code, the SDK-derived string is used as the code, so 9999 gives code
        // "9999" and "tx:9999". For a mapped code, the ErrorCode's own code is used and the raw
        // value goes in the third field: 5004 gives the NETWORK_NO_FILL code plus "tx:5004".
        if (errorcode == ErrorCode.UNSPECIFIED) {
            String s = gdtAdErrorCode(adError);
            tradPlusAdError = new AdError2(s, errorcode.message, "tx:" + s, adError.getErrorMsg());
        } else {
            tradPlusAdError = new AdError2(errorcode.code, errorcode.message, "tx:" + adError.getErrorCode(), adError.getErrorMsg());
        }
        return tradPlusAdError;
    }

    public static String gdtAdErrorCode(AdError gdtError) {
        // The UNSPECIFIED code is returned for a null error, for an exception, or when no code can
        // be extracted.
        String errorCode = ErrorCode.UNSPECIFIED.code;
        try {
            if (gdtError != null) {
                // For code 6000 the real code is embedded in the message after a full-width colon
                // "：". A message "a：b：c" yields "b". An ASCII colon is not matched, so without a
                // full-width one the default code is kept.
                if (gdtError.getErrorCode() == 6000 && !TextUtils.isEmpty(gdtError.getErrorMsg())) {
                    String[] codeMess = gdtError.getErrorMsg().split("：");
                    if (codeMess.length >= 2) {
                        errorCode = codeMess[1];
                    }
                } else {
                    // Any other code is returned as its decimal string.
                    errorCode = String.valueOf(gdtError.getErrorCode());
                }
            }
        } catch (Exception e) {
        }
        return errorCode;
    }


    /**
     * Walks the fields a, ac and a, then E on the superclass, to reach the JSON. title, desc and
     * imageUrl are written into baseAdParameter before the common parse. A null baseAdParameter,
     * or a JSON without an "ext" object, throws inside the try and gives null, even though
     * commonPrase itself treats ext as optional.
     */
    public static ResolveAdData parseGDTNativeInfo(NativeUnifiedADData nativeUnifiedADData, BaseAdParameter baseAdParameter) {
        try {
            Class<? extends NativeUnifiedADData> mClass = nativeUnifiedADData.getClass();
            Field data = mClass.getDeclaredField("a");
            data.setAccessible(true);
            NativeUnifiedADData o = (NativeUnifiedADData) data.get(nativeUnifiedADData);

            Class<? extends NativeUnifiedADData> aClass = o.getClass();
            Field mC = aClass.getDeclaredField("ac");
            mC.setAccessible(true);
            Object c = mC.get(o);
            Field dataField = c.getClass().getDeclaredField("a");
            dataField.setAccessible(true);
            Object dataObject = dataField.get(c);
            Field extS = dataObject.getClass().getSuperclass().getDeclaredField("E");
            extS.setAccessible(true);
            JSONObject json = (JSONObject) extS.get(dataObject);
            String title = json.optString("txt");
            String desc = json.optString("desc");
            String iconUrl = json.optString("img");
            JSONObject ext = json.getJSONObject("ext");
            String appname = ext.optString("appname");
            String packageName = ext.optString("packagename");
            baseAdParameter.title = title;
            baseAdParameter.desc = desc;
            baseAdParameter.imageUrl = iconUrl;
            return commonPrase(json);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Walks the fields a, then c, then E to reach the JSON. If E is not a JSONObject the cast
     * fails and the method returns null.
     */
    public static ResolveAdData parseGDTNativeExpressInfo(NativeExpressADView adView, BaseAdParameter baseAdParameter) {

        try {
            Class<? extends NativeExpressADView> mClass = adView.getClass();
            Field data = mClass.getDeclaredField("a");
            data.setAccessible(true);
            Object o = data.get(adView);

            Class<?> aClass = o.getClass();
            Field mC = aClass.getDeclaredField("c");
            mC.setAccessible(true);
            Object c = mC.get(o);

            Field dataField = c.getClass().getDeclaredField("E");
            dataField.setAccessible(true);
            Object dataObject = dataField.get(c);
            JSONObject json = (JSONObject) dataObject;
            return commonPrase(json);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Walks the fields a, a, b and k, then E on the final object's own class.
     */
    public static ResolveAdData parseGDTInterstitialInfo(UnifiedInterstitialAD unifiedInterstitialAD, BaseAdParameter baseAdParameter) {
        try {
            Class<? extends UnifiedInterstitialAD> mClass = unifiedInterstitialAD.getClass();
            Field data = mClass.getDeclaredField("a");
            data.setAccessible(true);
            Object o = data.get(unifiedInterstitialAD);

            Class<?> aClass = o.getClass();
            Field nb = aClass.getDeclaredField("a");
            nb.setAccessible(true);
            Object b = nb.get(o);
            Field mb = b.getClass().getDeclaredField("b");
            mb.setAccessible(true);
            Object b1 = mb.get(b);
            Field jk = b1.getClass().getDeclaredField("k");
            jk.setAccessible(true);
            Object k = jk.get(b1);
            Field extS = k.getClass().getDeclaredField("E");
            extS.setAccessible(true);
            Object dataObject = extS.get(k);
            JSONObject json = (JSONObject) dataObject;
            return commonPrase(json);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Same walk as the interstitial reader, except that c replaces b and E is read from the
     * superclass of the final object.
     */
    public static ResolveAdData parseGDTInterstitialFullInfo(UnifiedInterstitialAD unifiedInterstitialAD, BaseAdParameter baseAdParameter) {
        try {
            Class<? extends UnifiedInterstitialAD> mClass = unifiedInterstitialAD.getClass();
            Field data = mClass.getDeclaredField("a");
            data.setAccessible(true);
            Object o = data.get(unifiedInterstitialAD);

            Class<?> aClass = o.getClass();
            Field nb = aClass.getDeclaredField("a");
            nb.setAccessible(true);
            Object b = nb.get(o);
            Field mb = b.getClass().getDeclaredField("c");
            mb.setAccessible(true);
            Object b1 = mb.get(b);
            Field jk = b1.getClass().getDeclaredField("k");
            jk.setAccessible(true);
            Object k = jk.get(b1);
            Field extS = k.getClass().getSuperclass().getDeclaredField("E");
            extS.setAccessible(true);
            Object dataObject = extS.get(k);
            JSONObject json = (JSONObject) dataObject;
            return commonPrase(json);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Walks the fields a, a and B, then E on the superclass. Its result is cached by the splash
     * adapter's getResolveAdData.
     */
    public static ResolveAdData parseGDTSplashInfo(SplashAD splashAD, BaseAdParameter baseAdParameter) {
        try {
            Class<? extends SplashAD> mClass = splashAD.getClass();
            Field data = mClass.getDeclaredField("a");
            data.setAccessible(true);
            Object o = data.get(splashAD);

            Class<?> aClass = o.getClass();
            Field b = aClass.getDeclaredField("a");
            b.setAccessible(true);
            Object ba = b.get(o);
            Field B = ba.getClass().getDeclaredField("B");
            B.setAccessible(true);
            Object B1 = B.get(ba);
            Field extS = B1.getClass().getSuperclass().getDeclaredField("E");
            extS.setAccessible(true);
            Object dataObject = extS.get(B1);
            JSONObject json = (JSONObject) dataObject;
            return commonPrase(json);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Starts at field c rather than a, then follows a and g, then E on the superclass.
     */
    public static ResolveAdData parseGDTRewardInfo(RewardVideoAD rewardVideoAD, BaseAdParameter baseAdParameter) {
        try {
            Class<? extends RewardVideoAD> mClass = rewardVideoAD.getClass();
            Field data = mClass.getDeclaredField("c");
            data.setAccessible(true);
            Object o = data.get(rewardVideoAD);

            Class<?> aClass = o.getClass();
            Field b = aClass.getDeclaredField("a");
            b.setAccessible(true);
            Object ba = b.get(o);
            Field g = ba.getClass().getDeclaredField("g");
            g.setAccessible(true);

            Object B1 = g.get(ba);
            Field extS = B1.getClass().getSuperclass().getDeclaredField("E");
            extS.setAccessible(true);
            Object dataObject = extS.get(B1);
            JSONObject json = (JSONObject) dataObject;
            return commonPrase(json);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null JSON gives null, which happens when the field E held null. Every key is optional, and
     * a value is copied only when it is present and non-empty. Android's getString coerces numbers
     * to text.
     */
    private static ResolveAdData commonPrase(JSONObject jsonObject) throws JSONException {
        ResolveAdData mResolveAdData = null;
        if (jsonObject != null) {
            mResolveAdData = new ResolveAdData();
            if (jsonObject.has("txt")) {
                String txt = jsonObject.getString("txt");
                if (!TextUtils.isEmpty(txt)) {
                    mResolveAdData.title = txt;
                }
            }
            if (jsonObject.has("desc")) {
                String desc = jsonObject.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    mResolveAdData.desc = desc;
                }
            }
            if (jsonObject.has("img")) {
                String imgUrl = jsonObject.getString("img");
                if (!TextUtils.isEmpty(imgUrl)) {
                    mResolveAdData.imageUrl = imgUrl;
                }
            }
            // Both dimensions must be present and non-empty. Width 1280 and height 720 give
            // "1280x720", and a missing height leaves videoSize unset.
            if (jsonObject.has("video_width") && jsonObject.has("video_height")) {
                String videoWidth = jsonObject.getString("video_width");
                String videoHeight = jsonObject.getString("video_height");
                if (!TextUtils.isEmpty(videoWidth) && !TextUtils.isEmpty(videoHeight)) {
                    mResolveAdData.videoSize = videoWidth + "x" + videoHeight;
                }
            }
            if (jsonObject.has("video_file_size")) {
                String videoFileSize = jsonObject.getString("video_file_size");
                if (!TextUtils.isEmpty(videoFileSize)) {
                    mResolveAdData.videoFileSize = videoFileSize;
                }
            }
            if (jsonObject.has("video_duration")) {
                String videoDuration = jsonObject.getString("video_duration");
                if (!TextUtils.isEmpty(videoDuration)) {
                    mResolveAdData.videoDuration = videoDuration;
                }
            }
            if (jsonObject.has("video")) {
                String videoUrl = jsonObject.getString("video");
                if (!TextUtils.isEmpty(videoUrl)) {
                    mResolveAdData.videoUrl = videoUrl;
                }
            }
            // Cover size follows the same rule; pic_width 640 and pic_height 360 give "640x360".
            if (jsonObject.has("pic_width") && jsonObject.has("pic_height")) {
                String coverWidth = jsonObject.getString("pic_width");
                String coverHeight = jsonObject.getString("pic_height");
                if (!TextUtils.isEmpty(coverWidth) && !TextUtils.isEmpty(coverHeight)) {
                    mResolveAdData.picSize = coverWidth + "x" + coverHeight;
                }
            }
            if (jsonObject.has("button_txt")) {
                String buttonTxt = jsonObject.getString("button_txt");
                if (!TextUtils.isEmpty(buttonTxt)) {
                    mResolveAdData.buttonText = buttonTxt;
                }
            }
            // The same "img" value fills smallImageUrl as well as imageUrl, while "img2" alone
            // supplies largeImageUrl.
            if (jsonObject != null && jsonObject.has("img")) {
                String urlSm = jsonObject.getString("img");
                if (!TextUtils.isEmpty(urlSm)) {
                    mResolveAdData.smallImageUrl = urlSm;
                }
            }
            if (jsonObject != null && jsonObject.has("img2")) {
                String urlLg = jsonObject.getString("img2");
                if (!TextUtils.isEmpty(urlLg)) {
                    mResolveAdData.largeImageUrl = urlLg;
                }
            }
            if (jsonObject.has("ext")) {
                // getJSONObject throws if "ext" is not an object. That abandons the whole parse,
                // and the calling reader returns null.
                JSONObject ext = jsonObject.getJSONObject("ext");
                if (ext != null && ext.has("appname")) {
                    String appName = ext.getString("appname");
                    if (!TextUtils.isEmpty(appName))
                        mResolveAdData.appName = appName;
                }
                if (ext != null && ext.has("packagename")) {
                    String packageName = ext.getString("packagename");
                    if (!TextUtils.isEmpty(packageName))
                        mResolveAdData.packageName = packageName;
                }
                if (ext != null && ext.has("pkgurl")) {
                    String downloadUrl = ext.getString("pkgurl");
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        mResolveAdData.downloadUrl = downloadUrl;
                    }
                }
                if (ext != null && ext.has("appscore")) {
                    String starRating = ext.getString("appscore");
                    if (!TextUtils.isEmpty(starRating)) {
                        mResolveAdData.starRating = starRating;
                    }

                }
                if (ext != null && ext.has("pkgsize")) {
                    String pkgSize = ext.getString("pkgsize");
                    if (!TextUtils.isEmpty(pkgSize)) {
                        mResolveAdData.pkgSize = pkgSize;
                    }
                }
            }
            // price is read from the top level, not from ext.
            if (jsonObject != null && jsonObject.has("price")) {
                String price = jsonObject.getString("price");
                if (!TextUtils.isEmpty(price)) {
                    mResolveAdData.price = price;
                }
            }
        }
        return mResolveAdData;
    }


}
