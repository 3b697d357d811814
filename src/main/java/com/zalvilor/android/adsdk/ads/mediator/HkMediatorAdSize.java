package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.HkAdSize;

/**
 * The banner size handed to a platform adapter.
 */
public class HkMediatorAdSize extends HkAdSize {
    public HkMediatorAdSize(int width, int height) {
        super(width, height);
    }
}
