package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * Base of the banner and interstitial adapters; interstitial events go to the adapter's listener.
 */
public abstract class HawkBaseAdapter implements BaseAdAdapter {
    private HawkAdapterListener hawkAdapterListener;

    public HawkAdapterListener getHawkAdapterListener() {
        return hawkAdapterListener;
    }

    public void setHawkAdapterListener(HawkAdapterListener listener) {
        this.hawkAdapterListener = listener;
    }

    public abstract void onDestroy();

    @Override
    public abstract int getSdkType();

    @Override
    public abstract String getSdkName();

    /** False when the platform's SDK is not in the app. */
    public abstract boolean isUseable();
}
