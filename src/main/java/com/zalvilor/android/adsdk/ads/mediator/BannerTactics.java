/*
 * Drives the banner waterfall. loadAd reads the unit's platform list from the stored "space" JSON
 * once, copies it into a queue of remaining entries and hands the first entry to the subclass
 * through fetcherADFromPlatForm. The subclass calls loadFail to move on or loadAdSuccess to stop.
 * After a success, a Runnable on the main looper calls loadAd again after refreshMillis. pause,
 * resume and destory control that posting.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.platform.JsonUtil;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformInfo;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformListBuilder;
import com.zalvilor.android.adsdk.ads.mediator.util.PlatFormAlgEntity;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Waterfall of a banner unit: each load tries the unit's platforms from the stored config,
 * highest weight first, moving on at every failure; a loaded banner is refreshed after the unit's
 * "adFreqTime" seconds while not paused.
 */
public abstract class BannerTactics {
    /**
     * Uses the main looper, so the refresh runs loadAd on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    /**
     * Cached after the first successful read, so later config changes are not picked up by this
     * instance.
     */
    private List<PlatFormAlgEntity> platforms;
    private final List<PlatFormAlgEntity> remaining = new ArrayList<>();
    private PlatFormAlgEntity current;
    /**
     * adFreqTime in milliseconds; e.g. 30 gives 30000, and 0 or a missing value turns refresh off.
     */
    private long refreshMillis;
    private boolean paused;
    private boolean loaded;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public BannerTactics(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public abstract void fetcherADFromPlatForm(PlatFormAlgEntity platFormAlgEntity);

    public abstract void onError(@ErrorCode int errorCode);

    public void loadAd() {
        // Cancels any pending refresh, so a manual load and a scheduled one do not overlap.
        handler.removeCallbacks(refresh);
        loaded = false;
        if (platforms == null && !readPlatforms()) {
            return;
        }
        remaining.clear();
        remaining.addAll(platforms);
        next();
    }

    private boolean readPlatforms() {
        String space = SharedPreferenceUtils.getValueOfSharedPreferences(context, "space", "");
        if (TextUtils.isEmpty(space)) {
            // Code 10 means no config is stored; code 11 below means the unit is missing from it.
            onError(10);
            return false;
        }
        JSONObject unit = JsonUtil.parse(JsonUtil.getString(JsonUtil.parse(space), unitId));
        if (unit == null) {
            onError(11);
            return false;
        }
        refreshMillis = unit.optInt("adFreqTime") * 1000L;
        // Any non-zero isReport turns reporting on, and the same flag is copied to every entry.
        boolean report = unit.optInt("isReport") != 0;
        List<PlatformInfo> infos = PlatformListBuilder.build(unit.optJSONArray("levSdk"), unitId, null);
        // The order comes from PlatformInfo's compareTo; the queue is tried from its head.
        Collections.sort(infos);
        List<PlatFormAlgEntity> list = new ArrayList<>();
        for (PlatformInfo info : infos) {
            list.add(new PlatFormAlgEntity(info.getPlatformId(), info.getPlacementId(), info.getType(),
                    info.getWeight(), report));
        }
        platforms = list;
        return true;
    }

    private void next() {
        // Once the queue is empty, current becomes null and the subclass gets no call, so it has
        // to check isAllFail itself.
        current = remaining.isEmpty() ? null : remaining.remove(0);
        if (current != null) {
            fetcherADFromPlatForm(current);
        }
    }

    public void loadAdSuccess() {
        loaded = true;
        // Clears the queue, so a loadFail arriving after a success sets current to null but leaves
        // isAllFail false, because loaded is true.
        remaining.clear();
        if (refreshMillis > 0 && !paused) {
            handler.postDelayed(refresh, refreshMillis);
        }
    }

    /** The current platform failed: the next one is tried. */
    public void loadFail() {
        next();
    }

    public boolean isAllFail() {
        // E.g. with three platforms that all fail: after the third loadFail, current is null, the
        // queue is empty and loaded is false, so this is true.
        return current == null && remaining.isEmpty() && !loaded;
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refresh);
    }

    public void resume() {
        paused = false;
        // Resuming waits a full interval again, not the time that was left before pausing.
        if (loaded && refreshMillis > 0) {
            handler.removeCallbacks(refresh);
            handler.postDelayed(refresh, refreshMillis);
        }
    }

    /**
     * Leaves loaded and the cached platforms as they are; a later loadAd starts over from the
     * cache.
     */
    public void destory() {
        handler.removeCallbacks(refresh);
        remaining.clear();
        current = null;
    }
}
