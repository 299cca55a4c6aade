/*
 * Translates a numeric error code from the ad network into an AdError by picking an ErrorCode
 * constant for five known codes, with every other code falling back to UNSPECIFIED.
 */
package org.lorvaria.mediation.kwad.adapter.util;

import app.card.AdError;
import app.card.ErrorCode;

public class Converts {

    public static AdError convertErrorCode(int adCode, String msg) {
        ErrorCode code;
        switch (adCode) {
            case 40001:
                code = ErrorCode.CONNECTION_ERROR;
                break;
            case 40002:
                code = ErrorCode.PL_1;
                break;
            case 40003:
                code = ErrorCode.NETWORK_NO_FILL;
                break;
            case 40004:
                code = ErrorCode.KW_4004;
                break;
            case 50001:
                code = ErrorCode.KW_50001;
                break;
            default:
                code = ErrorCode.UNSPECIFIED;
        }
        // The raw code is kept in the third field, e.g. 40003 yields "kwad: 40003" next to the
        // NETWORK_NO_FILL code and message.
        return new AdError(code.code, code.msg, String.format("kwad: %s", adCode), msg);
    }


}
