/*
 * A RelativeLayout that holds one platform banner at a time. loadAd destroys the previous adapter
 * and asks the first adapter class in the request's network map for a banner. It passes the
 * placement under "pubid", the size from setAdSize and the listener. Once the listener hears of a
 * load, switchOtherView swaps the banner view in, and destory releases it. The listener must be
 * set before loadAd, because failures call it directly.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvilor.android.adsdk.ads.HkAdSize;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerInterstitialAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BaseAdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkBaseAdapter;
import com.zalvilor.android.adsdk.ads.mediator.util.PlatFormAlgEntity;
import com.zalvilor.android.adsdk.ads.util.L;

import java.util.Map;

/**
 * Hosts the banner of a platform adapter: loadAd asks the request's adapter for a banner of the
 * placement, switchOtherView puts the loaded banner in place.
 */
public class MediatorAdView extends RelativeLayout {
    /**
     * Null until setAdSize succeeds, and passed to the adapter as is.
     */
    private HkMediatorAdSize adSize;
    private HawkAdapterListener listener;
    /**
     * The adapter of the latest loadAd; it is destroyed before each new request.
     */
    private BannerInterstitialAdapter adapter;

    public MediatorAdView(Context context) {
        super(context);
    }

    public void setAdSize(String size) {
        // An unrecognized size string gives null here, which leaves adSize null.
        HkAdSize parsed = HkAdSize.getAdSize(size);
        adSize = parsed == null ? null
                : new HkMediatorAdSize(parsed.getWidth(getContext()), parsed.getHeight(getContext()));
    }

    public void setMeadiatorListener(HawkAdapterListener listener) {
        this.listener = listener;
    }

    public void loadAd(HawkAdRequest request, final PlatFormAlgEntity platform) {
        destroyAdapter();
        // Both paths in the loop return, so only the first network in map order is used; with an
        // empty map nothing is requested and the listener is never called.
        for (final Map.Entry<Class, Bundle> network : request.getNetWorks().entrySet()) {
            try {
                adapter = (BannerInterstitialAdapter) network.getKey().newInstance();
            } catch (Exception e) {
                L.e(e);
                // When instantiation fails, a stub adapter reports the class's simple name and the
                // platform id, with error code 0.
                listener.onAdFailedToLoad(new BaseAdAdapter() {
                    @Override
                    public String getSdkName() {
                        return network.getKey().getSimpleName();
                    }

                    @Override
                    public int getSdkType() {
                        return platform.getId();
                    }
                }, 0);
                return;
            }
            Bundle serverParameters = new Bundle();
            serverParameters.putString("pubid", platform.getUnid());
            // The network's own extras Bundle is passed along with the server parameters.
            adapter.requestBannerAd(getContext(), listener, serverParameters, adSize, request, network.getValue());
            return;
        }
    }

    /** Shows the banner of the current adapter in place of what was shown. */
    public void switchOtherView() {
        View banner = adapter == null ? null : adapter.getBannerView();
        // Nothing changes when no banner exists yet or it is already shown here.
        if (banner == null || banner.getParent() == this) {
            return;
        }
        removeAllViews();
        // A view can have only one parent, so the banner is detached from any old parent before
        // addView.
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        addView(banner);
    }

    public void destory() {
        destroyAdapter();
        removeAllViews();
    }

    private void destroyAdapter() {
        if (adapter instanceof HawkBaseAdapter) {
            ((HawkBaseAdapter) adapter).onDestroy();
        }
        // Clearing the field makes switchOtherView a no-op until the next loadAd.
        adapter = null;
    }
}
