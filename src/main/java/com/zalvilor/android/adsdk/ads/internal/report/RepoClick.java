/*
 * Builds report event type 4 for one click, with the unit ids, platform, type code and session id.
 * getParams wraps the single event object in a "data" array on the base JSON from
 * Tools.getRepoBaseJson, ready for RequestManager.repoAdEvent.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoClick extends ReportBase implements ReportEvent {

    /**
     * All five arguments are stored, and each of them appears in the payload.
     */
    public RepoClick(int platFormType, String hkUnitId, String thirdPartyUnitId, String sessionId, int typeCode) {
        if (BuildConfig.DEBUG) L.i(true, "repoAdEvent RepoClick:repoType=4");
        this.reportType = 4;
        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.typeCode = typeCode;
        this.sessionId = sessionId;
    }

    @Override
    public boolean isNecessaryReport() {
        // Both flags are fixed true here, whatever the arguments.
        return true;
    }

    @Override
    public boolean isInstant() {
        return true;
    }

    @Override
    public JSONObject getParams(Context context) {
        // Unlike the close and failure events, this payload also carries the session as "ssnId";
        // "count" is always 1.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("eventname", "POLY_CLICK");
            eventJson.put("spaceId", getHkUnitId());
            eventJson.put("thirdPartySpIds", getThirdPartyUnitId());
            eventJson.put("platformId", getPlatFormType());
            eventJson.put("typeCode", getTypeCode());
            eventJson.put("count", 1);
            eventJson.put("ssnId", getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(eventJson);
        // If attaching "data" fails, the exception is printed and the base object is returned
        // without it.
        JSONObject parentJson = Tools.getRepoBaseJson(context);

        try {
            parentJson.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentJson;
    }

}
