/*
 * Builds the POLY_IA_CLASH report for one ad id, with report type 26. getParams puts a single
 * event object with a count of 1 into the "data" array of the base JSON from
 * Tools.getRepoBaseJson, and the event is marked as not instant but required.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoIAClash extends ReportBase implements ReportEvent{

    private String adId;

    public RepoIAClash(String adId) {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoIAClash:repoType=26");
        }
        // Type code 26 is the value that the debug log line above also reports.
        this.reportType = 26;

        this.adId = adId;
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
            reportDataJSON.put("eventname", "POLY_IA_CLASH");
            // org.json drops a key whose value is null, so a null adId leaves "adId" out of the
            // event.
            reportDataJSON.put("adId", getAdId());
            reportDataJSON.put("count", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The single event is wrapped in an array, since "data" holds a list of events.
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
     * False marks the event as not instant, unlike the click and show reports.
     */
    @Override
    public boolean isInstant() {
        return false;
    }

    @Override
    public boolean isNecessaryReport() {
        return true;
    }

}
