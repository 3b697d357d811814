// Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK (see NativeAdBase:
// a load answers with a plain ad built from the placement id; nothing is fetched).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
        register(clickableViews, mediaView, adIconView);
    }
}
