/*
 * Lazily creates one shared instance that holds a Context. It maps numeric SSP error codes onto
 * the app's ErrorCode values, wrapped in AdError2, and starts SspSdk at most once per process.
 * Call initSsp on an instance from getInstance. The static isInit flag makes every later call do
 * nothing, and the file provider authority passed to the SDK is built from the stored context's
 * package name.
 */
package org.lorvaria.mediation.ssp.init;

import android.content.Context;

import app.card.ActivityTracker;
import app.card.AdError2;
import app.card.ErrorCode;

import org.lorvaria.ssplib.SspSdk;

public class MeiShuInit {
    public static final String TAG = MeiShuInit.class.getSimpleName();
    private static volatile MeiShuInit mInstance;
    private static final boolean DEBUG = false;


    private Context mContext;

    /**
     * Double-checked locking on the volatile field; only the context from the first call is kept,
     * and later arguments are ignored.
     */
    public static MeiShuInit getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MeiShuInit.class) {
                if (mInstance == null) {
                    mInstance = new MeiShuInit(context);
                }
            }
        }
        return mInstance;
    }

    private MeiShuInit(Context context) {
        mContext = context;
    }

    private static volatile boolean isInit = false;


    /**
     * Codes are grouped by range. For example, what=-2003 gives CONNECTION_ERROR and an AdError2
     * whose third field is "ssp:-2003", with msg passed through unchanged. Any code not listed,
     * such as 0, becomes UNSPECIFIED.
     */
    public static AdError2 getErrorCode(int what, String msg) {
        ErrorCode errorCode;
        switch (what) {
            case -2009:
            case -2008:
            case -2007:
            case -2006:
                errorCode = ErrorCode.SERVER_ERROR;
                break;
            case -2005:
            case -2004:
            case -2003:
            case -2002:
                errorCode = ErrorCode.CONNECTION_ERROR;
                break;
            case -2001:
            case -2000:
                errorCode = ErrorCode.NETWORK_INVALID_PARAMETER;
                break;
            case 3:
                errorCode = ErrorCode.NETWORK_NO_FILL;
                break;
            case 400:
            case 403:
            case 404:
            case 500:
            case 501:
            case 502:
                errorCode = ErrorCode.SERVER_ERROR;
                break;
            default:
                errorCode = ErrorCode.UNSPECIFIED;
        }

        return new AdError2(errorCode.code, errorCode.message, "ssp:" + what, msg);
    }

    /**
     * A null stored context returns without setting isInit.
     */
    public void initSsp() {
        if (mContext == null){
            return;
        }
        if (!isInit) {
            // The SDK is started with ActivityTracker's context, while the authority suffix is
            // appended to mContext's package name.
            SspSdk.init(ActivityTracker.getInstance().getContext(), mContext.getPackageName() + ".sspfileProvider");
            isInit = true;
        }


    }
}
