/*
 * Builds the POLY_IA_LOAD report, type 25, which carries one integer result code. getParams puts a
 * single event holding the code and a count of 1 into the "data" array of the base JSON from
 * Tools.getRepoBaseJson. Unlike the click and show reports, it carries no unit, ad or session ids,
 * and it is marked as not instant but required.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoIALoad extends ReportBase implements ReportEvent{

    private int code;

    public RepoIALoad(int code) {
        if (BuildConfig.DEBUG) {
            L.i(true, "repoAdEvent RepoIALoad:repoType=25");
        }
        // Type 25 is stored in the inherited reportType field.
        this.reportType = 25;

        this.code = code;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    @Override
    public JSONObject getParams(Context context) {
        JSONObject reportDataJSON = new JSONObject();
        try {
            reportDataJSON.put("eventname", "POLY_IA_LOAD");
            // The code is written as a JSON number; a code of 0 still appears as "code": 0.
            reportDataJSON.put("code", getCode());
            reportDataJSON.put("count", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A one-element array keeps "data" in the same shape as the other reports.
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
     * False marks this report as not instant.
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
