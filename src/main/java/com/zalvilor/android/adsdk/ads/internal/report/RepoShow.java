/*
 * Builds the POLY_SHOW report, type 3, which records an ad shown by a third-party platform in a
 * given unit and session. getParams puts one event into the "data" array of the base JSON from
 * Tools.getRepoBaseJson; the event holds spaceId, thirdPartySpIds, platformId, typeCode, ssnId and
 * a count of 1. Unlike the request and success reports it takes no isReport flag, so it is always
 * required, and it is marked instant.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoShow extends ReportBase implements ReportEvent{

    public RepoShow(int platFormType, String hkUnitId, String thirdPartyUnitId, String sessionId, int typeCode) {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoShow:repoType=3");
        }
        // Type 3 is set here; with no isReport argument, the inherited flag is not set by this
        // constructor.
        this.reportType = 3;

        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.typeCode = typeCode;
        this.sessionId = sessionId;
    }


    @Override
    public JSONObject getParams(Context context) {
        JSONObject reportDataJSON = new JSONObject();
        try {
            reportDataJSON.put("eventname", "POLY_SHOW");
            reportDataJSON.put("spaceId", getHkUnitId());
            reportDataJSON.put("thirdPartySpIds", getThirdPartyUnitId());
            reportDataJSON.put("platformId", getPlatFormType());
            reportDataJSON.put("typeCode", getTypeCode());
            reportDataJSON.put("count", 1);
            // Unlike RepoRequest, this event includes the session id, and org.json leaves the key
            // out when it is null.
            reportDataJSON.put("ssnId", getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray reportDataParamsJSONArray = new JSONArray();
        reportDataParamsJSONArray.put(reportDataJSON);

        // The shared base fields come from Tools, and only "data" is added here.
        JSONObject repoJsonResult = Tools.getRepoBaseJson(context);
        try {
            repoJsonResult.put("data", reportDataParamsJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return repoJsonResult;
    }

    /**
     * True, so this report is marked instant where the request and success reports are not.
     */
    @Override
    public boolean isInstant() {
        return true;
    }

    /**
     * Fixed at true instead of reading the inherited isReport flag.
     */
    @Override
    public boolean isNecessaryReport() {
        return true;
    }

}
