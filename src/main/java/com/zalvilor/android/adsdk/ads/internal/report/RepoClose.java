/*
 * Builds report event type 7 for one close, with the unit ids and platform. getParams wraps the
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

public class RepoClose extends ReportBase implements ReportEvent {

    /**
     * typeCode isn't assigned here, so the "typeCode" key carries whatever ReportBase holds;
     * sessionId is stored but not sent.
     */
    public RepoClose(int platFormType, String hkUnitId, String thirdPartyUnitId, String sessionId, boolean isReport) {
        if (BuildConfig.DEBUG) L.i(true, "repoAdEvent RepoClose:repoType=7");
        this.reportType = 7;
        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.isReport = isReport;
        this.sessionId = sessionId;
    }

    @Override
    public boolean isNecessaryReport() {
        // The caller decides through isReport whether the event is necessary, while isInstant
        // below is always true.
        return isReport;
    }

    @Override
    public boolean isInstant() {
        return true;
    }

    @Override
    public JSONObject getParams(Context context) {
        // JSONException is only printed, so a failed put leaves the remaining keys out; "count" is
        // always 1.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("eventname", "POLY_CLOSE_CLICK");
            eventJson.put("spaceId", getHkUnitId());
            eventJson.put("thirdPartySpIds", getThirdPartyUnitId());
            eventJson.put("platformId", getPlatFormType());
            eventJson.put("typeCode", getTypeCode());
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

}
