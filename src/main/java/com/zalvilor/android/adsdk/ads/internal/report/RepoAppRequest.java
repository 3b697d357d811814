/*
 * Builds report event type 21 for one unit, carrying the type code and a load count. The
 * constructor sets only the type code, unit id, count and unitCount. getParams puts the event
 * object into a one-element "data" array on the base JSON from Tools.getRepoBaseJson.
 * RequestManager.repoAdEvent then sends it.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoAppRequest extends ReportBase implements ReportEvent {

    /**
     * spaceId 维度上报:真正选中的平台--加载成功(广告展示)真正选中的平台
     */
    private int count;
    private JSONObject unitCount;

    public RepoAppRequest(int typeCode, JSONObject unitCount, String hkUnitId, int count) {
        // In debug builds unitCount must not be null, because it is logged here.
        if (BuildConfig.DEBUG) L.i(true, "repoAdEvent RepoAppRequest:repoType=21 unitCount:" + unitCount.toString());
        this.reportType = 21;
        this.typeCode = typeCode;
        this.hkUnitId = hkUnitId;
        // count is sent as "loadSpCount", while the "count" key is always 1: count 3 gives
        // "count":1 and "loadSpCount":3.
        this.count = count;
        this.unitCount = unitCount;
    }


    public JSONObject getUnitCount() {
        return unitCount;
    }

    public void setUnitCount(JSONObject unitCount) {
        this.unitCount = unitCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean isNecessaryReport() {
        // Fixed false whatever the arguments; isInstant is false as well.
        return false;
    }

    @Override
    public boolean isInstant() {
        return false;
    }

    @Override
    public JSONObject getParams(Context context) {
        // Only spaceId, typeCode and the two counts are sent, since platform, third-party id and
        // session aren't set by this constructor.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("eventname", "POLY_APP_LOAD");
            eventJson.put("spaceId", getHkUnitId());
            eventJson.put("typeCode", getTypeCode());
            eventJson.put("count", 1);
            eventJson.put("loadSpCount", getCount());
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
