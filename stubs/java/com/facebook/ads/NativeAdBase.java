// Stand-in for com.facebook.ads.NativeAdBase of the Facebook Audience Network SDK. Nothing is
// fetched: a load answers on the main thread through the listener with a plain ad made from the
// placement id (advertiser name, body, call to action, a placeholder image); an empty placement id
// answers with a no-fill error.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {NONE, ALL}

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private final List<View> clickableViews = new ArrayList<>();

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.NONE);
    }

    public void loadAd(final MediaCacheFlag flag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(NativeAdBase.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(NativeAdBase.this);
                if (flag == MediaCacheFlag.ALL) {
                    listener.onMediaDownloaded(NativeAdBase.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Sponsored content for placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    /** Shows the placeholder image in the image views and reports clicks on the clickable views. */
    void register(List<View> clickables, ImageView... images) {
        for (ImageView image : images) {
            if (image != null) {
                image.setImageDrawable(new ColorDrawable(Color.rgb(0x8F, 0xA8, 0xC8)));
            }
        }
        unregisterView();
        for (View view : clickables) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
            clickableViews.add(view);
        }
        // The impression is reported as soon as views are registered, whether or not they are on
        // screen; the Audience Network SDK logs it only once the ad is actually shown.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
        loaded = false;
    }
}
