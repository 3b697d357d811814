/*
 * Builds the POLY_IA_CLICK report, type 23, for an ad clicked in a given unit and session.
 * getParams places one event with the unit id as spaceId, the ad id, the ad type, the session as
 * ssnId and a count of 1 into the "data" array of the base JSON from Tools.getRepoBaseJson. The
 * report is marked both instant and required.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoIAClick extends ReportBase implements ReportEvent{

    private String adId;

    public RepoIAClick(String hkUnitId, String adId, String sessionId) {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoIAClick:repoType=23");
        }
        // Type 23 is set here, and the inherited fields are filled from the arguments.
        this.reportType = 23;

        this.hkUnitId = hkUnitId;
        this.adId = adId;
        this.sessionId = sessionId;
    }


    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public JSONObject getParams(Context context) {
        JSONObject reportDataJSON = new JSONObject();
        try {
            reportDataJSON.put("eventname", "POLY_IA_CLICK");
            reportDataJSON.put("spaceId", getHkUnitId());
            reportDataJSON.put("adId", getAdId());
            // The ad type comes from the inherited getAdType, which is evaluated against the given
            // context at build time.
            reportDataJSON.put("adType", getAdType(context));
            reportDataJSON.put("count", 1);
            // Under org.json a null session id leaves out the "ssnId" key.
            reportDataJSON.put("ssnId", getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray reportDataParamsJSONArray = new JSONArray();
        reportDataParamsJSONArray.put(reportDataJSON);

        // The base object supplies the shared report fields; only "data" is added to it here.
        JSONObject repoJsonResult = Tools.getRepoBaseJson(context);
        try {
            repoJsonResult.put("data", reportDataParamsJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return repoJsonResult;
    }

    /**
     * True, where the clash and load reports return false.
     */
    @Override
    public boolean isInstant() {
        return true;
    }

    @Override
    public boolean isNecessaryReport() {
        return true;
    }

}
