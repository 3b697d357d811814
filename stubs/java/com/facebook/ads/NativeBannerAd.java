// Stand-in for com.facebook.ads.NativeBannerAd of the Facebook Audience Network SDK (see
// NativeAdBase: a load answers with a plain ad built from the placement id; nothing is fetched).
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
