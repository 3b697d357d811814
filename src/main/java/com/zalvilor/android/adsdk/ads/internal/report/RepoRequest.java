/*
 * Builds the POLY_REQUEST report, type 2, which records an ad request to a third-party platform
 * for a given unit. getParams puts one event into the "data" array of the base JSON from
 * Tools.getRepoBaseJson; the event holds spaceId, thirdPartySpIds, platformId, typeCode and a
 * count of 1. The session id is stored but not put into the event, and the isReport argument
 * decides whether the report is required.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoRequest extends ReportBase implements ReportEvent{

    public RepoRequest(int platFormType, String hkUnitId, String thirdPartyUnitId, String sessionId, int typeCode, boolean isReport) {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoRequest:repoType=2");
        }
        // Type 2 is set here, and every argument goes into fields inherited from ReportBase.
        this.reportType = 2;

        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.typeCode = typeCode;
        this.isReport = isReport;
        // The session id is kept on the object, but getParams does not write it out.
        this.sessionId = sessionId;
    }


    @Override
    public JSONObject getParams(Context context) {
        JSONObject reportDataJSON = new JSONObject();
        try {
            reportDataJSON.put("eventname", "POLY_REQUEST");
            reportDataJSON.put("spaceId", getHkUnitId());
            reportDataJSON.put("thirdPartySpIds", getThirdPartyUnitId());
            reportDataJSON.put("platformId", getPlatFormType());
            // typeCode is an integer supplied by the caller and is sent as is.
            reportDataJSON.put("typeCode", getTypeCode());
            reportDataJSON.put("count", 1);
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
     * This returns the isReport flag given at construction.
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
