/*
 * Builds report event type 27, carrying the unit ids, platform and the ad id. getParams wraps the
 * single event object in a "data" array on the base JSON from Tools.getRepoBaseJson, ready for
 * RequestManager.repoAdEvent.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
description 广告过期删除
 */
public class RepoDelete extends ReportBase implements ReportEvent {
    private String adId;

    /**
     * No type code or session is taken, and the payload has no "typeCode" key.
     */
    public RepoDelete(int platFormType, String hkUnitId, String thirdPartyUnitId, String adId, boolean isReport) {
        if (BuildConfig.DEBUG) L.i(true, "repoAdEvent RepoDelete:repoType=27");
        this.reportType = 27;
        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.adId = adId;
        this.isReport = isReport;
    }

    public String getAdId() {
        // A null ad id is sent as "NIL": new RepoDelete(p, u, t, null, true) sends "adId":"NIL".
        String adIds = this.adId;
        if (this.adId == null) {
            adIds = "NIL";
        }
        return adIds;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public JSONObject getParams(Context context) {
        // JSONException is only printed, so a failed put leaves the later keys out; "count" is
        // always 1.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("eventname", "POLY_EXPIRED_DEL");
            eventJson.put("spaceId", getHkUnitId());
            eventJson.put("thirdPartySpIds", getThirdPartyUnitId());
            eventJson.put("platformId", getPlatFormType());
            eventJson.put("adId", getAdId());
            eventJson.put("count", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(eventJson);
        JSONObject parentJson = Tools.getRepoBaseJson(context);

        try {
            parentJson.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentJson;
    }

    @Override
    public boolean isNecessaryReport() {
        // The caller decides through isReport whether the event is necessary; isInstant below is
        // always false.
        return isReport;
    }

    @Override
    public boolean isInstant() {
        return false;
    }

}
