/*
 * Builds the POLY_REPEAT report, type 28, for an ad id seen again on a given platform and unit.
 * getParams puts one event into the "data" array of the base JSON from Tools.getRepoBaseJson; the
 * event holds the unit id as spaceId, the third-party unit id as thirdPartySpIds, the platform as
 * platformId, the ad id and a count of 1. Whether it is required is set by the caller through
 * isReport, and it is never instant.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoRepeat extends ReportBase implements ReportEvent{

    private String adId;

    public RepoRepeat(int platFormType, String hkUnitId, String thirdPartyUnitId, String adId, boolean isReport) {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoRepeat:repoType=28");
        }
        // Type 28 is set here; the other arguments fill inherited fields except adId, which this
        // class holds itself.
        this.reportType = 28;

        this.platFormType = platFormType;
        this.hkUnitId = hkUnitId;
        this.thirdPartyUnitId = thirdPartyUnitId;
        this.adId = adId;
        this.isReport = isReport;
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
            reportDataJSON.put("eventname", "POLY_REPEAT");
            reportDataJSON.put("spaceId", getHkUnitId());
            // The third-party unit id is written as given, under the plural key thirdPartySpIds.
            reportDataJSON.put("thirdPartySpIds", getThirdPartyUnitId());
            // The platform type goes out as a number under platformId.
            reportDataJSON.put("platformId", getPlatFormType());
            reportDataJSON.put("adId", getAdId());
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
     * Passing false as isReport at construction makes this return false for this event.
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
