/*
 * Loads an ad from one placement and routes the result. initNativeLoader picks the loader,
 * startLoad opens a new session and starts the load, and the caller reports back through
 * successNotify or failedNotify. Every step is logged as an event tagged with the session id and
 * start time from the latest startLoad, so the notify calls belong after their matching startLoad.
 * netPostMan receives 3 for a repeated ad and the error code for a final failure.
 */
package com.zalvilor.android.adsdk.ads.mediator.adPool;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.report.RepoFailed;
import com.zalvilor.android.adsdk.ads.internal.report.RepoRepeat;
import com.zalvilor.android.adsdk.ads.internal.report.RepoRequest;
import com.zalvilor.android.adsdk.ads.internal.report.RepoSuccess;
import com.zalvilor.android.adsdk.ads.internal.report.ReportEvent;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.adPool.repetad.RepeatCheck;
import com.zalvilor.android.adsdk.ads.mediator.bean.AdObj;
import com.zalvilor.android.adsdk.ads.mediator.bean.OtherAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.platform.JsonUtil;
import com.zalvilor.android.adsdk.ads.nativ.DefaultNativeAdloader;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAdloader;
import com.zalvilor.android.adsdk.ads.nativ.INativeAdloader;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdConstants;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.mediator.util.notify.PostMan;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Loads ads from one placement of an ad position into its pool and mails the outcome to the
 * pool's fill strategy: 111111111 for a pooled ad, otherwise the failure code.
 */
public class OtherUnitIdPool {
    private final Context context;
    private final AdProvidePool pool;
    private final OtherAdIdBean bean;
    private final PostMan netPostMan;
    private final String hawkUnitId;
    private final int typeCode;
    /**
     * Set by each startLoad and read by the notify methods. A second startLoad before the first
     * load ends overwrites the session and start time that the first load's outcome reports.
     */
    private String sessionId;
    private long startTime;

    public OtherUnitIdPool(Context context, AdProvidePool pool, OtherAdIdBean bean, PostMan netPostMan) {
        this.context = context;
        this.pool = pool;
        this.bean = bean;
        this.netPostMan = netPostMan;
        // Also given to the house-ad loader and written into every request map and report.
        this.hawkUnitId = pool.getAdPositionBean().getUnitId();
        // The type code stored for the placement (5 after a round that did not fill), else the
        // one stored for the ad position.
        this.typeCode = SharedPreferenceUtils.getValueOfSharedPreferences(context, bean.getPlacementId() + "_typeCode",
                SharedPreferenceUtils.getValueOfSharedPreferences(context, hawkUnitId + "_typeCode", 1));
    }

    /** The ad server's loader for S2S placements, else the platform's adapter, else house ads. */
    public INativeAdloader initNativeLoader(OtherAdIdBean adIdBean) {
        // S2S placements are checked first, so their platform type is never looked up.
        if (adIdBean.getPortType() == OtherAdIdBean.S2S_TYPE) {
            return new HawkNativeAdloader();
        }
        // The adapter class needs a public no-argument constructor. Any failure inside the try,
        // including a ClassCastException from a class that is not an INativeAdloader, is logged
        // and falls through to the house-ad loader.
        Class adapter = HawkAdPlatform.getNativeAdapter(adIdBean.getPlatformType());
        try {
            if (adapter != null) {
                return (INativeAdloader) adapter.newInstance();
            }
        } catch (Exception e) {
            L.e(e);
        }
        // Reached when no adapter is registered for the platform or its instantiation failed.
        return new DefaultNativeAdloader(context, hawkUnitId);
    }

    public boolean startLoad(Context context, INativeAdloader loader, OtherAdIdBean adIdBean, HkNativeAdListener listener) {
        // A fresh session per load ties together the request, success, repeat and failure reports
        // of this load.
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        // Values missing from storage fall back to the text NIL.
        map.put(HawkNativeAdloader.HAWK_APP_ID, SharedPreferenceUtils.getValueOfSharedPreferences(context, "app_id", "NIL"));
        map.put(HawkNativeAdloader.HAWK_UNIT_ID, hawkUnitId);
        map.put(HawkNativeAdloader.APP_KEY, adIdBean.getAppKey());
        map.put(HawkNativeAdloader.UNIT_KEY, adIdBean.getPlacementId());
        map.put(HawkNativeAdloader.SESSION_ID, sessionId);
        map.put(HawkNativeAdloader.CSESSION_ID, SharedPreferenceUtils.getValueOfSharedPreferences(context, "cssnId", "NIL"));
        // Through JsonUtil, an absent or broken adApi value, or one without nativeUrl, yields an
        // empty URL rather than an exception.
        map.put(HawkNativeAdloader.REQUEST_URL, JsonUtil.getString(JsonUtil.parse(
                SharedPreferenceUtils.getValueOfSharedPreferences(context, "adApi", "")), "nativeUrl"));
        map.put(HawkNativeAdloader.TYPE_CODE, String.valueOf(typeCode));
        map.put(HawkNativeAdloader.SERVER_SDKID, String.valueOf(adIdBean.getPlatformType()));
        map.put(NativeAdConstants.IMG_URL_MODE, true);
        map.put("placementid", adIdBean.getPlacementId());
        map.put(HawkNativeAd.HAWK_UNID, hawkUnitId);
        map.put(HawkNativeAd.KEY_DEVICE_IDS, new ArrayList<String>());
        // The request is reported before loading starts, so it is counted even when loadAd returns
        // false at once. That result is passed back unchanged.
        report(new RepoRequest(adIdBean.getPlatformType(), hawkUnitId, adIdBean.getPlacementId(), sessionId, typeCode, false));
        return loader.loadAd(context, map, null, listener);
    }

    public void log(OtherAdIdBean adIdBean, String message) {
        L.i(adIdBean.getPlacementId() + "--" + adIdBean.getName() + ": " + message);
    }

    /** Pools the ad unless it repeats one already pooled; after a reported timeout, no mail is sent. */
    public void successNotify(INativeAdloader loader, boolean timedOut) {
        // Math.max turns a negative valid time into 0, which AdObj.timeLeft treats as never
        // expiring.
        AdObj<INativeAdloader> ad = new AdObj<>(loader, Math.max(0, bean.getValidTimeMillis()), typeCode,
                bean.getPlatformType(), bean.getPlacementId(), sessionId, hawkUnitId);
        // Success is reported, with load time measured from startLoad, even when the ad turns out
        // to be a repeat. For example, startTime 1000 and now 1750 report 750 ms.
        report(new RepoSuccess(bean.getPlatformType(), hawkUnitId, bean.getPlacementId(), sessionId,
                System.currentTimeMillis() - startTime, typeCode, false));
        RepeatCheck repeatCheck = RepeatCheck.getRepeatCheck();
        // Without a RepeatCheck instance every ad is pooled. A repeat goes to AdRepetiPool instead
        // of this position's pool.
        if (repeatCheck != null && repeatCheck.isHasRepeat(ad)) {
            AdRepetiPool.getSingleInstance().add(ad);
            report(new RepoRepeat(bean.getPlatformType(), hawkUnitId, bean.getPlacementId(), loader.getDigits(), false));
            // On timeout the ad is still parked; only the mail is skipped.
            if (!timedOut) {
                // 3 is the no-fill code, so a repeat reaches the strategy as a placement that gave
                // no ad.
                netPostMan.send(3, bean);
            }
            return;
        }
        pool.add(ad);
        // As with repeats, a timed-out ad is still pooled and only the mail is skipped.
        if (!timedOut) {
            netPostMan.send(111111111, bean);
        }
    }

    /** A failure being retried is only reported; a final one is mailed to the fill strategy. */
    public void failedNotify(int errorCode, boolean retrying) {
        report(new RepoFailed(bean.getPlatformType(), errorCode, hawkUnitId, bean.getPlacementId(), sessionId, typeCode, false));
        // Every attempt is reported, but only the final failure is mailed, so the strategy gets
        // one outcome per load.
        if (!retrying) {
            netPostMan.send(errorCode, bean);
        }
    }

    private void report(ReportEvent event) {
        EventTrace.getInstance(context, false).repoEvent(event);
    }
}
