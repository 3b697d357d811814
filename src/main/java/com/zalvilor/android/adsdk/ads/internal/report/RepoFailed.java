/*
 * Builds report event type 6 for a failure, carrying the unit ids, platform, type code and error
 * code. getParams wraps the single event object in a "data" array on the base JSON from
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

public class RepoFailed extends ReportBase implements ReportEvent {

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * The int error code is stored as its decimal text, so -1 becomes "-1"; sessionId is stored
     * but not sent.
     */
    public RepoFailed(int platFormType, int errorCode, String hkUnitId, String thirdPartyUnitId, String sessionId, int typeCode, boolean isReport) {
        if (BuildConfig.DEBUG) L.i(true, "repoAdEvent RepoFailed:repoType=6");
        this.reportType = 6;
        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.typeCode = typeCode;
        this.errorCode = errorCode + "";
        this.isReport = isReport;
        this.sessionId = sessionId;
    }

    public String getErrorCode() {
        // After the constructor errorCode is never null, so "NIL" appears only after
        // setErrorCode(null).
        String errorCodeTemp = this.errorCode;
        if (this.errorCode == null) {
            errorCodeTemp = "NIL";
        }
        return errorCodeTemp;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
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

    @Override
    public JSONObject getParams(Context context) {
        // JSONException is only printed, so a failed put leaves the later keys out; "count" is
        // always 1 and "errorCode" is always a string.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("eventname", "POLY_LOAD_FAIL");
            eventJson.put("spaceId", getHkUnitId());
            eventJson.put("thirdPartySpIds", getThirdPartyUnitId());
            eventJson.put("platformId", getPlatFormType());
            eventJson.put("typeCode", getTypeCode());
            eventJson.put("count", 1);
            eventJson.put("errorCode", getErrorCode());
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
