/*
 * Holds a built-in ad configuration as one JSON string, plus default ad type and style constants.
 * The JSON has top-level timeout, interval and URL settings and a "space" map keyed by placement
 * id. Each placement entry gives timing fields and a levSdk list of sources, each with an id,
 * weight, app and space keys and a cacheTime.
 */
package com.zalvilor.android.browser.ad;

public class ADCommonParam {

    /**
     * A single escaped literal. Any edit must keep the quotes escaped and the braces balanced, or
     * parsing of the whole configuration fails.
     */
    public final static String CONFIG_JSON = "{\"code\":1,\"data\":{\"timeoutCount\":3,\"timeoutTime\":10,\"timeoutWaitTime\":3,\"adSwitch\":1,\"configFreqTime\":7200,\"getlbsTime\":300,\"reportInterval\":300,\"cssnId\":\"YOUR_CSSN_ID\",\"getconfUrls\":[\"http://ad-api.example/poly/config/levInit\"],\"repoUrl\":\"http://ad-api.example/poly/levRepo\",\"adApi\":{\"viewUrl\":\"http://ad-api.example/poly/aapi/getad/levView\",\"nativeUrl\":\"http://ad-api.example/poly/aapi/getad/levNative\"},\"verifyKey\":\"YOUR_VERIFY_KEY\",\"space\":{\"4f73c9eb12e348a3916be922606d3b5f\":{\"type\":5,\"preloadTime\":15,\"adFreqTime\":15,\"waitTime\":30,\"isJoinNextRandomFailed\":true,\"requestMode\":1,\"conCount\":1,\"isReport\":1,\"levSdk\":[{\"id\":1,\"weight\":90,\"appKey\":\"YOUR_ADMOB_APP_ID\",\"spaceKey\":\"YOUR_ADMOB_AD_UNIT_ID_1\",\"fuseType\":1,\"cacheTime\":3540}]},\"6634f51f5dd0420694a106ed363ebacd\":{\"type\":5,\"preloadTime\":15,\"adFreqTime\":15,\"waitTime\":15,\"isJoinNextRandomFailed\":true,\"requestMode\":1,\"conCount\":1,\"isReport\":1,\"levSdk\":[{\"id\":1,\"weight\":95,\"appKey\":\"YOUR_ADMOB_APP_ID\",\"spaceKey\":\"YOUR_ADMOB_AD_UNIT_ID_2\",\"fuseType\":1,\"cacheTime\":3540},{\"id\":2,\"weight\":90,\"appKey\":\"YOUR_FACEBOOK_ACCESS_TOKEN\",\"spaceKey\":\"YOUR_FACEBOOK_PLACEMENT_ID\",\"fuseType\":1,\"cacheTime\":3540}]}}}}";

    /**
     * Nested holder for the default ad type code, 1.
     */
    public static class ADType {
        public static final int TYPE_DEFAULT = 1;
    }

    /**
     * Nested holder for the default style code, 0.
     */
    public static class Style {
        public static final int STYLE_DEFAULT = 0;
    }
}
