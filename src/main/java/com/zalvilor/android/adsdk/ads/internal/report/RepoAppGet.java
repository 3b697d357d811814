/*
 * Builds report event type 22, whose payload carries the unit ids, platform, type code and the
 * hasAd flag. The constructor fills the ReportBase fields. getParams turns them into one event
 * object, wraps it in a one-element "data" array and sets that on the base JSON from
 * Tools.getRepoBaseJson. RequestManager.repoAdEvent then sends the result.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoAppGet extends ReportBase implements ReportEvent {

    /**
     * 平台有无广告返回:1—true; 0 - false
     */
    private int hasAd;

    /**
     * Every field comes from the arguments; sessionId is stored but getParams leaves it out of the
     * payload.
     */
    public RepoAppGet(int platFormType, String hkUnitId, String thirdPartyUnitId, String sessionId, int typeCode, int hasAd, boolean isReport) {
        if (BuildConfig.DEBUG) L.i(true, "repoAdEvent RepoAppGet:repoType=22");
        this.reportType = 22;
        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.typeCode = typeCode;
        this.hasAd = hasAd;
        this.isReport = isReport;
        this.sessionId = sessionId;
    }

    public int getHasAd() {
        return hasAd;
    }

    public void setHasAd(int hasAd) {
        this.hasAd = hasAd;
    }

    @Override
    public boolean isNecessaryReport() {
        // The caller decides through isReport whether the event is necessary; isInstant below is
        // always false for this type.
        return isReport;
    }

    @Override
    public boolean isInstant() {
        return false;
    }

    @Override
    public JSONObject getParams(Context context) {
        // A JSONException is only printed, so the event may lack the keys after the failing put;
        // "count" is always 1.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("eventname", "POLY_APP_REQUEST");
            eventJson.put("spaceId", getHkUnitId());
            eventJson.put("thirdPartySpIds", getThirdPartyUnitId());
            eventJson.put("platformId", getPlatFormType());
            eventJson.put("typeCode", getTypeCode());
            eventJson.put("count", 1);
            eventJson.put("hasAd", getHasAd());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(eventJson);
        // The one-event array goes under "data" of the base object; if that put fails, the base
        // object is returned without "data".
        JSONObject parentJson = Tools.getRepoBaseJson(context);

        try {
            parentJson.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentJson;
    }

}
