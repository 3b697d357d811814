package com.zalvilor.android.adsdk.ads.core;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;

/**
 * Turns a platform's own error code into the SDK's codes: 0 internal, 1 invalid request,
 * 2 network, 3 no fill (the AdMob codes, which pass unchanged).
 */
public class ErrorCodeUtils {
    public static int convertErrorCode(int code, int platformId) {
        if (platformId == HawkAdPlatform.PlatForms.FACEBOOK.id) {
            switch (code) {
                case 1000:
                    return 2;
                case 1001:
                case 1002:
                    return 3;
                case 2000:
                case 2001:
                    return 0;
                default:
                    return 1;
            }
        }
        return code;
    }
}
