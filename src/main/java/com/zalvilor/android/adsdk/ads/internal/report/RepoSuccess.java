/*
 * Builds the POLY_LOAD_SUCC report, type 5, which records a successful ad load from a third-party
 * platform for a given unit, along with a time value. getParams puts one event into the "data"
 * array of the base JSON from Tools.getRepoBaseJson; the event holds spaceId, thirdPartySpIds,
 * platformId, typeCode, a count of 1 and the time as a string under "st". The isReport argument
 * decides whether the report is required, and the report is never instant.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoSuccess extends ReportBase implements ReportEvent{

    /**
     * Time value passed in by the caller; the code does not show its unit.
     */
    private long time;

    public RepoSuccess(int platFormType, String hkUnitId, String thirdPartyUnitId, String sessionId, long time, int typeCode, boolean isReport) {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoSuccess:repoType=5");
        }
        // Type 5 is set here; the session id is stored, but getParams does not send it.
        this.reportType = 5;

        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.typeCode = typeCode;
        this.time = time;
        this.isReport = isReport;
        this.sessionId = sessionId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public JSONObject getParams(Context context) {
        JSONObject reportDataJSON = new JSONObject();
        try {
            reportDataJSON.put("eventname", "POLY_LOAD_SUCC");
            reportDataJSON.put("spaceId", getHkUnitId());
            reportDataJSON.put("thirdPartySpIds", getThirdPartyUnitId());
            reportDataJSON.put("platformId", getPlatFormType());
            reportDataJSON.put("typeCode", getTypeCode());
            reportDataJSON.put("count", 1);
            // The time goes out as a string, not a number: a time of 1500 is sent as "st": "1500".
            reportDataJSON.put("st", String.valueOf(getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray reportDataParamsJSONArray = new JSONArray();
        reportDataParamsJSONArray.put(reportDataJSON);

        JSONObject repoJsonResult = Tools.getRepoBaseJson(context);
        try {
            repoJsonResult.put("data", reportDataParamsJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return repoJsonResult;
    }

    /**
     * Returns the isReport flag given at construction.
     */
    @Override
    public boolean isNecessaryReport() {
        return isReport;
    }

    /**
     * Always false for this report.
     */
    @Override
    public boolean isInstant() {
        return false;
    }

}
