/*
 * Builds report event type 1, which describes the config result rather than an ad unit: its
 * payload holds only the pushSpaces string, configCode and a count of 1. getParams wraps that
 * event in a one-element "data" array on the base JSON from Tools.getRepoBaseJson, ready for
 * RequestManager.repoAdEvent.
 */
package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepoConfig extends ReportBase implements ReportEvent {

    /**
     * config返回的两个字符串 ，PicSpaces、PushSpaces（目前此字段是当前支持的两个类型的广告，拼接成的Str）
     */
    private String pushSpaces;
    //配置信息	C	1: config ok;	N: 业务需求待定
    private int configCode;

    /**
     * Unit, platform and session fields aren't set, and getParams doesn't read them.
     */
    public RepoConfig(String pushSpaces, int configCode) {
        if (BuildConfig.DEBUG) L.i(true, "repoAdEvent RepoConfig:repoType=1");
        this.reportType = 1;
        this.pushSpaces = pushSpaces;
        this.configCode = configCode;
    }

    public String getPushSpaces() {
        // A null value is sent as "NIL", so the "pushSpaces" key is always a string: new
        // RepoConfig(null, 1) sends "pushSpaces":"NIL". Debug builds log the value on every call.
        String pushSpacesTemp = this.pushSpaces;
        if (this.pushSpaces == null){
            pushSpacesTemp = "NIL";
        }
        if (BuildConfig.DEBUG) L.i(true, "repoAdEvent config_pushSpaces=" + pushSpacesTemp);
        return pushSpacesTemp;
    }

    public void setPushSpaces(String pushSpaces) {
        this.pushSpaces = pushSpaces;
    }

    public int getConfigCode() {
        return configCode;
    }

    public void setConfigCode(int configCode) {
        this.configCode = configCode;
    }

    @Override
    public boolean isNecessaryReport() {
        // Always necessary and never instant, whatever the arguments.
        return true;
    }

    @Override
    public boolean isInstant() {
        return false;
    }

    @Override
    public JSONObject getParams(Context context) {
        // JSONException is only printed, so a failed put leaves the later keys out of the event.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("eventname", "POLY_CONFIG");
            eventJson.put("pushSpaces", getPushSpaces());
            eventJson.put("configCode", getConfigCode());
            eventJson.put("count", 1);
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
