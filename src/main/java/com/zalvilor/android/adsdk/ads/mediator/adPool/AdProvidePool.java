package com.zalvilor.android.adsdk.ads.mediator.adPool;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.report.RepoDelete;
import com.zalvilor.android.adsdk.ads.mediator.adPool.tactices.AdProvideTactices;
import com.zalvilor.android.adsdk.ads.mediator.adPool.tactices.OhterIdTactices;
import com.zalvilor.android.adsdk.ads.mediator.bean.AdObj;
import com.zalvilor.android.adsdk.ads.mediator.bean.HawkAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.bean.OtherAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.util.notify.PostMan;
import com.zalvilor.android.adsdk.ads.nativ.INativeAdloader;
import com.zalvilor.android.adsdk.ads.util.L;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The pool of loaded native ads of one ad position: filled up to its ad count by AdProvideTactices
 * over the position's placements, emptied oldest first by getAd, cleared of expired ads by check.
 */
public class AdProvidePool {
    private HawkAdIdBean bean;
    private final PostMan postMan;
    private final LinkedList<AdObj<INativeAdloader>> ads = new LinkedList<>();
    private volatile boolean paused;
    private volatile boolean filling;
    private Context context;

    public AdProvidePool(HawkAdIdBean bean, PostMan postMan) {
        this.bean = bean;
        this.postMan = postMan;
    }

    public HawkAdIdBean getAdPositionBean() {
        return bean;
    }

    /** Starts a fill round unless one is running or the pool is paused. */
    public void start(int unused) {
        if (paused || filling) {
            return;
        }
        try {
            context = AdPoolScheduler.getSingleInstance(null).getContext();
        } catch (Exception e) {
            logE(bean, "no context, the pool is not filled");
            return;
        }
        filling = true;
        new AdProvideTactices(context, this, new AdUnitIdOrderSheet(bean), postMan);
    }

    /** Loads one ad from the placement; the outcome is mailed to netPostMan. */
    public void start(Context context, OtherAdIdBean otherAdIdBean, PostMan netPostMan) {
        new OhterIdTactices(context, new OtherUnitIdPool(context, this, otherAdIdBean, netPostMan), otherAdIdBean);
    }

    public void markEnd() {
        filling = false;
    }

    public boolean isPause() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void reconver() {
        paused = false;
        reFillAd();
    }

    public void reFillAd() {
        if (surplus() < bean.getAdCount()) {
            start(0);
        }
    }

    public synchronized int surplus() {
        return ads.size();
    }

    synchronized void add(AdObj<INativeAdloader> ad) {
        ads.add(ad);
    }

    /** The oldest pooled ad, or null; a refill starts when the pool runs short. */
    public AdObj<INativeAdloader> getAd() {
        AdObj<INativeAdloader> ad;
        synchronized (this) {
            ad = ads.poll();
        }
        reFillAd();
        return ad;
    }

    /** Drops expired ads; returns the milliseconds until the next one expires, or -1. */
    public synchronized long check() {
        long next = -1;
        for (Iterator<AdObj<INativeAdloader>> it = ads.iterator(); it.hasNext(); ) {
            AdObj<INativeAdloader> ad = it.next();
            long left = ad.timeLeft();
            if (left <= 0) {
                it.remove();
                if (context != null) {
                    EventTrace.getInstance(context, false).repoEvent(new RepoDelete(ad.getPlatformType(),
                            ad.getHawkUnid(), ad.getUnid(), ad.getNativeAdloader().getDigits(), false));
                }
            } else if (left != Long.MAX_VALUE && (next < 0 || left < next)) {
                next = left;
            }
        }
        return next;
    }

    /** Keeps the ad count asked for when the config brings a new bean for the position. */
    public void updataHawkAd(HawkAdIdBean newBean) {
        newBean.setAdCount(bean.getAdCount());
        bean = newBean;
    }

    public void failedNotify(int errorCode, OtherAdIdBean otherAdIdBean) {
        logE(bean, otherAdIdBean.getName() + " " + otherAdIdBean.getPlacementId() + " failed, code " + errorCode);
    }

    public void logE(HawkAdIdBean adIdBean, String message) {
        L.e(adIdBean.getUnitId() + ": " + message);
    }

    public void logi(HawkAdIdBean adIdBean, String message) {
        L.i(adIdBean.getUnitId() + ": " + message);
    }

    /** True when an ad with the same content digest is pooled already. */
    public synchronized boolean isHasRepeat(AdObj adObj) {
        String digits = ((INativeAdloader) adObj.getNativeAdloader()).getDigits();
        if (digits == null || digits.isEmpty()) {
            return false;
        }
        for (AdObj<INativeAdloader> ad : ads) {
            if (digits.equals(ad.getNativeAdloader().getDigits())) {
                return true;
            }
        }
        return false;
    }
}
