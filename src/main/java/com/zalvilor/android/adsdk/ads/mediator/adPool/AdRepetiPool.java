package com.zalvilor.android.adsdk.ads.mediator.adPool;

import com.zalvilor.android.adsdk.ads.mediator.bean.AdObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ads refused as repeats of an ad already pooled, kept until they expire so the same ad is
 * recognised when it comes again.
 */
class AdRepetiPool {
    private static final AdRepetiPool instance = new AdRepetiPool();
    private final List<AdObj> ads = new ArrayList<>();

    static AdRepetiPool getSingleInstance() {
        return instance;
    }

    synchronized void add(AdObj ad) {
        ads.add(ad);
    }

    /** Drops the expired ads; returns the milliseconds until the next one expires, or -1. */
    synchronized long check() {
        long next = -1;
        for (Iterator<AdObj> it = ads.iterator(); it.hasNext(); ) {
            long left = it.next().timeLeft();
            if (left <= 0) {
                it.remove();
            } else if (left != Long.MAX_VALUE && (next < 0 || left < next)) {
                next = left;
            }
        }
        return next;
    }
}
