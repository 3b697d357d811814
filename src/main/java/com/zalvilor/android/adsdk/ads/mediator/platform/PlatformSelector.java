package com.zalvilor.android.adsdk.ads.mediator.platform;

import java.util.List;

/**
 * Picks the next platform of a sorted list: the first one that is not the ignored platform.
 */
public class PlatformSelector {
    public static PlatformInfo select(List<PlatformInfo> platforms, Integer ignoredPlatformId) {
        for (PlatformInfo info : platforms) {
            if (ignoredPlatformId == null || info.getPlatformId() != ignoredPlatformId) {
                return info;
            }
        }
        return null;
    }
}
