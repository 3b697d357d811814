/*
 * Parses three kinds of server JSON responses for the ad SDK: the init config, one native ad, and
 * a list of default native ads. Config parsing writes each field present under "data" to shared
 * preferences and builds a pid summary for a RepoConfig report. It also collects space keys for
 * the BAIDU platform id and hands them to initDu, which builds a JSON config string and starts SDK
 * classes through reflection. Every public method is synchronized on the single instance from
 * getInstance, so calls run one at a time. Each parser returns an empty result when content is
 * empty or "code" is not "1".
 */
package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.entity.DefaultNativeData;
import com.zalvilor.android.adsdk.ads.entity.Image;
import com.zalvilor.android.adsdk.ads.entity.NativeData;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.report.RepoConfig;
import com.zalvilor.android.adsdk.ads.internal.report.RepoIAClash;
import com.zalvilor.android.adsdk.ads.internal.report.RepoIALoad;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.util.JsonPraseUtil;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;
import com.zalvilor.android.adsdk.ads.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Lazily created single instance, read and written only inside the static synchronized
     * getInstance.
     */
    private static JSONParser sJSONParser;

    /**
     * The class-level lock makes the null check and the creation one step, so concurrent first
     * calls still share one instance.
     */
    public static synchronized JSONParser getInstance() {
        if (sJSONParser == null) {
            sJSONParser = new JSONParser();
        }
        return sJSONParser;
    }

    /**
     * Private, so getInstance is the only way to get a parser.
     */
    private JSONParser() {
        super();
    }


    /**
     * Returns the raw "space" JSON string only when it parses to a non-empty object, otherwise "".
     * A RepoConfig event is reported at the end on every path, including empty content, bad JSON
     * or a failure code. It carries the code and the pid summary built in sb, which stays null
     * when no space key was walked.
     */
    public synchronized String parserInitConfigData(String appId, String content, Context context) {
        String spaceStr = "";
        // Default reported when content is empty, is not valid JSON, or has no "code" key.
        int code = 10006;
        StringBuilder sb = null;


        if (!TextUtils.isEmpty(content)) {
            L.i("以下为完整配置输出：");
            String temp = content;
            // Logs the body in 1000-char pieces. A 2500-char body logs 1000, then 1000, then the
            // last 500 at the final L.i. Because the test is > 1001, a body of exactly 1001 chars
            // is logged whole.
            while (temp.length() > 1001) {
                L.i(temp.substring(0, 1000));
                temp = temp.substring(1000);
            }
            L.i(temp);
            JSONObject renderObj;

            try {
                JSONObject jsonObject = new JSONObject(content);

                if(jsonObject.has("code")) {
                    // optInt gives the numeric code for the report. The success test below
                    // compares getString with "1", so both "1" and 1 in the JSON count as success.
                    code = jsonObject.optInt("code");

                    String respCode = jsonObject.getString("code");
                    if ("1".equals(respCode)) {
                        //初始化配置请求成功流程

                        //将appId 保存到SP
                        if (!TextUtils.isEmpty(appId)) {
                            // appId is stored only after a successful response, and only when
                            // non-empty.
                            SharedPreferenceUtils.addToSharedPreferences(context, "app_id", appId);
                        }


                        // getJSONObject throws if "data" is missing or not an object. The outer
                        // catch then skips every store below, and spaceStr stays "".
                        JSONObject json = jsonObject.getJSONObject("data");

                        // Each key is written only when present, so a response that omits a key
                        // leaves the previously stored value in place.
                        if(json.has("adAnimation")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "adAnimation", json.getInt("adAnimation"));
                        }

                        if(json.has("getadUrl")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "getadUrl", json.getString("getadUrl"));
                        }

                        if(json.has("repoUrl")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "repoUrl", json.getString("repoUrl"));
                        }

                        if(json.has("adSwitch")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "adSwitch", json.getInt("adSwitch"));
                        }

                        if(json.has("getadFreq")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "getadFreq", json.getInt("getadFreq"));
                        }

                        if(json.has("timeoutCount")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "timeoutCount", json.getInt("timeoutCount"));
                        }

                        if(json.has("timeoutTime")) {
                            // Server value is in seconds and is stored in milliseconds, so 5
                            // becomes 5000. The same applies to timeoutWaitTime and
                            // configFreqTime. The multiply is int arithmetic, so values above
                            // 2147483 wrap.
                            SharedPreferenceUtils.addToSharedPreferences(context, "timeoutTime", json.getInt("timeoutTime")*1000);
                        }

                        if(json.has("timeoutWaitTime")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "timeoutWaitTime", json.getInt("timeoutWaitTime")*1000);
                        }



                        if(json.has("configFreqTime")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "configFreqTime", json.getInt("configFreqTime")*1000);
                        }

                        if(json.has("cssnId")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "cssnId", json.getString("cssnId"));
                        }

                        if(json.has("verifykey")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "verifykey", json.getString("verifykey"));
                        }

                        if(json.has("keyWord")) {
                            // The filter refresh runs only when a keyWord arrives, and only after
                            // the new value has been stored.
                            SharedPreferenceUtils.addToSharedPreferences(context, "keyWord", json.getString("keyWord"));
                            //更新关键字
                            HawkNativeAdapter.updateFilter(context);
                        }

                        if(json.has("getconfUrls")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "getconfUrls", json.getString("getconfUrls"));
                        }

                        if (json.has("space")) {
                            String spaceJson = json.getString("space");
                            // The parsed object is used only to validate the string. The space
                            // data is stored and walked only when it yields a non-empty object.
                            renderObj = JsonPraseUtil.praseJsonStr(spaceJson);

                            if (!TextUtils.isEmpty(spaceJson) && renderObj != null && renderObj.length() > 0) {
                                spaceStr = spaceJson;

                                //保存space数据到本地
                                SharedPreferenceUtils.addToSharedPreferences(context, "space", spaceJson);


                                //记录全量配置首次执行时间
                                long firstConfigTime = SharedPreferenceUtils.getValueOfSharedPreferences(context, "configFirstSuccessTime", 0L);
                                // A stored 0 (the default) means no earlier success, so the first
                                // success time is written once and never overwritten.
                                if (firstConfigTime<=0){
                                    //第一次初始化成功时间
                                    SharedPreferenceUtils.addToSharedPreferences(context, "configFirstSuccessTime", System.currentTimeMillis());
                                }
                                // 记录初始化配置完毕
                                SharedPreferenceUtils.addToSharedPreferences(context, "is_init_config", true);
                                // Unlike configFirstSuccessTime, this is refreshed on every
                                // successful config. The SDK versionCode is saved alongside it.
                                SharedPreferenceUtils.addToSharedPreferences(context, "configSuccessTime", System.currentTimeMillis());
                                SharedPreferenceUtils.addToSharedPreferences(context, "appVersionCode", Constants.versionCode);
                                L.i_r("Init config success");

                                // Walks each space key to build the report string in the form
                                // key:id-spaceKey-weight. Example:
                                // {"p1":{"type":6,"levSdk":[{"id":7,"spaceKey":"a","weight":10},{"spaceKey":"b"}]}}
                                // gives "p1:7-a-10,0-b--1". Missing id defaults to 0, missing
                                // spaceKey to "", and missing weight to -1.
                                Iterator<String> keys = renderObj.keys();
                                List<String> pids = null;
                                List<String> videoPid = null;
                                if (keys != null) {
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        //记录pid信息用于上报
                                        if (sb == null) {
                                            // The first key starts the builder, and every later
                                            // key is preceded by ';'.
                                            sb = new StringBuilder();
                                        }else{
                                            sb.append(";");
                                        }
                                        sb.append(key).append(":");
                                        // If a key's value is not an object, the entry stays as
                                        // just "key:" and adds no pids.
                                        JSONObject spaceItem = renderObj.optJSONObject(key);

                                        if (spaceItem != null) {
                                            int type = spaceItem.optInt("type");
                                            JSONArray tArr = spaceItem.optJSONArray("levSdk");
                                            if (tArr != null && tArr.length() > 0) {
                                                for (int i = 0; i < tArr.length(); i++) {
                                                    // getJSONObject throws on an entry that is not an
                                                    // object. The outer catch then aborts the rest, so
                                                    // initDu and the later adApi and reportInterval
                                                    // stores are skipped.
                                                    JSONObject sdkItem = tArr.getJSONObject(i);
                                                    if (sdkItem == null) {
                                                        continue;
                                                    }

                                                    // A comma goes before every entry in this levSdk
                                                    // array except index 0.
                                                    if(i > 0){
                                                        sb.append(",");
                                                    }
                                                    int idFlatform = sdkItem.optInt("id",0);
                                                    sb.append(idFlatform).append("-");
                                                    String spaceKey =  sdkItem.optString("spaceKey","");
                                                    sb.append(spaceKey).append("-");
                                                    sb.append(sdkItem.optInt("weight",-1));

                                                    // Only entries with the BAIDU platform id feed
                                                    // initDu. Space keys whose space has type 6 go to
                                                    // videoPid, and all others go to pids. pids is
                                                    // created for any matching entry, so it can be an
                                                    // empty list when every match is video.
                                                    if (idFlatform == HawkAdPlatform.PlatForms.BAIDU.id) {
                                                        // only init baidu sdk
                                                        if (pids == null) {
                                                            pids = new ArrayList<String>();
                                                        }
                                                        if (type == 6) {// video type
                                                            if (videoPid == null) {
                                                                videoPid = new ArrayList<String>();
                                                            }
                                                            videoPid.add(spaceKey);
                                                        } else {
                                                            pids.add(spaceKey);
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                                // Either list may be null when no matching entries were found.
                                // initDu treats null and empty the same way and then initialises
                                // nothing for that list.
                                initDu(context, pids, videoPid);
                            }
                        }

                        // Stored after the space walk, so an exception during that walk leaves
                        // these keys unwritten.
                        if(json.has("adApi")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "adApi", json.getString("adApi"));
                        }

                        if(json.has("reportInterval")) {
                            SharedPreferenceUtils.addToSharedPreferences(context, "reportInterval", json.optInt("reportInterval"));
                        }
                    } else {
                        L.i_r("Init config error response %1$s", content);
                    }
                }



            } catch (JSONException e) {
                L.e_r(e, "json parse error: %1$s", content);
            } catch (Throwable t) {
                L.e(t);
            }

        }

        // Reported whatever the outcome. A null summary means no space keys were processed.
        EventTrace.getInstance(context, false).repoEvent(new RepoConfig(sb == null ? null : sb.toString(), code));
        return spaceStr;
    }

    /**
     * Builds a JSON config by string concatenation and passes it to static init methods looked up
     * by reflection. For pids [a,b] and videoPid [v] it gives {"native":
     * [{"pid":"a"},{"pid":"b"}],"video": [{"pid":"v"}]}. For pids [a] with no video pids, it
     * closes with a fixed "list" entry. With only video pids, the array goes under "vedio". With
     * both lists null or empty, sb stays empty and nothing is initialised.
     */
    public synchronized void initDu(Context context, List<String> pids, List<String> videoPid) {
        try {
            StringBuilder sb = new StringBuilder();
            // The native array is closed inside the last pid's iteration, and that iteration also
            // picks the suffix: a video array or the fixed list entry.
            if (pids != null && pids.size() > 0) {
                sb.append("{\"native\": [");
                for (int j = 0; j < pids.size(); j++) {
                    if (j == pids.size() - 1) {
                        sb.append("{\"pid\":\"" + pids.get(j) + "\"}");//if videopids,not suffix
                        if (videoPid != null && videoPid.size() > 0) {//video pids exist
                            sb.append("],\"video\": [");// video pids
                            for (int s = 0; s < videoPid.size(); s++) {
                                if (s == videoPid.size() - 1) {
                                    sb.append("{\"pid\":\"" + videoPid.get(s) + "\"}");
                                    sb.append("]}");//if end,suffix
                                } else {
                                    sb.append("{\"pid\":\"" + videoPid.get(s) + "\"},");
                                }
                            }
                        } else { // video pid is null
                            sb.append("],\"list\":[{\"pid\":\"150175\"}]}");//if end,suffix
                        }
                    } else {
                        sb.append("{\"pid\":\"" + pids.get(j) + "\"},");
                    }
                }
            } else if (videoPid != null && videoPid.size() > 0) {//video pids exist
                sb.append("{\"vedio\": [");// video pids
                for (int s = 0; s < videoPid.size(); s++) {
                    if (s == videoPid.size() - 1) {
                        sb.append("{\"pid\":\"" + videoPid.get(s) + "\"}");
                        sb.append("]}");//if end,suffix
                    } else {
                        sb.append("{\"pid\":\"" + videoPid.get(s) + "\"},");
                    }
                }
            }
            L.i("baidu config str :" + sb);

            // Reflection is attempted only when a config string was built.
            if (!TextUtils.isEmpty(sb)) {
                Class.forName("com.duapps.ad.base.DuAdNetwork")
                        .getDeclaredMethod("init", Context.class, String.class)
                        .invoke(null, context, sb.toString());
                // The second class gets the same whole string, and only when video pids exist,
                // even when native pids were also present.
                if(videoPid != null && videoPid.size()>0) {
                    Class.forName("com.duapps.ad.video.DuVideoAdSDK")
                            .getDeclaredMethod("init", Context.class, String.class)
                            .invoke(null, context, sb.toString());
                }
            }

        } catch (ClassNotFoundException e) {
            // When a looked-up class is absent, only its message is logged. Any other reflection
            // or init failure is logged in full below, and neither is rethrown.
            L.e(e.getMessage());
        } catch (Throwable t) {
            L.e(t);
        }

    }


    /**
     * Always returns a non-null NativeData. Its fields stay unset when content is empty, the code
     * is not "1", or the JSON is bad. Fields are filled in order, so a JSONException partway keeps
     * the ones already set and drops the rest.
     */
    public synchronized NativeData parseNativeData(String content) {
        NativeData nativeData = new NativeData();

        if (!TextUtils.isEmpty(content)) {

            try {
                JSONObject jsonObject = new JSONObject(content);
                // Numeric 1 and string "1" both pass, since getString turns a number into its
                // text.
                if (jsonObject.has("code") && "1".equals(jsonObject.getString("code"))) {

                    JSONObject json = jsonObject.getJSONObject("data");

                    if(json.has("clickTarget")) {
                        nativeData.setClickTarget(JsonPraseUtil.getStr4JsonObj(json, "clickTarget"));
                    }

                    if(json.has("clickReport")) {
                        // getJSONArray throws when the value is not an array, which ends parsing
                        // through the catch below. Each entry is read as a string.
                        JSONArray cArray = json.getJSONArray("clickReport");
                        List<String> cList  = null;
                        if(cArray != null) {
                            cList = new ArrayList<>();
                            for (int a = 0 ; a < cArray.length(); a ++) {
                                cList.add(cArray.getString(a));
                            }
                        }
                        nativeData.setClickReport(cList);
                    }

                    if(json.has("loadReport")) {
                        JSONArray loadArray = json.getJSONArray("loadReport");
                        List<String> loadList  = null;
                        if(loadArray != null) {
                            loadList = new ArrayList<>();
                            for (int a = 0 ; a < loadArray.length(); a ++) {
                                loadList.add(loadArray.getString(a));
                            }
                        }
                        nativeData.setLoadReport(loadList);
                    }

                    if(json.has("exposeReport")) {
                        JSONArray eArray = json.getJSONArray("exposeReport");
                        List<String> eList  = null;
                        if(eArray != null) {
                            eList = new ArrayList<>();
                            for (int b = 0 ; b < eArray.length(); b ++) {
                                eList.add(eArray.getString(b));
                            }
                        }
                        nativeData.setExposeReport(eList);
                    }


                    // In this format the body text is under "text", the button label under "cta",
                    // and the images under "icon" and "screenshots".
                    if(json.has("content")) {
                        JSONObject cJson = json.getJSONObject("content");
                        if(cJson.has("title")) {
                            nativeData.setTitle(JsonPraseUtil.getStr4JsonObj(cJson, "title"));
                        }

                        if(cJson.has("text")) {
                            nativeData.setText(JsonPraseUtil.getStr4JsonObj(cJson, "text"));
                        }

                        if(cJson.has("icon")) {
                            // Each icon object becomes an Image with width, height and url. A
                            // non-object entry throws and stops all parsing that remains.
                            JSONArray iArray = cJson.getJSONArray("icon");
                            List<Image> iList  = null;
                            if(iArray != null){
                                iList = new ArrayList<>();
                                for (int c = 0; c < iArray.length(); c++) {
                                    JSONObject iconJson = iArray.getJSONObject(c);
                                    Image image = new Image();
                                    image.setWidth(JsonPraseUtil.getInt4JsonObj(iconJson, "width"));
                                    image.setHeight(JsonPraseUtil.getInt4JsonObj(iconJson, "height"));
                                    image.setUrl(JsonPraseUtil.getStr4JsonObj(iconJson, "url"));
                                    iList.add(image);
                                }
                            }
                            nativeData.setIcon(iList);
                        }

                        if(cJson.has("screenshots")) {
                            // Same mapping as icons: each screenshot object becomes one Image in
                            // list order.
                            JSONArray sArray = cJson.getJSONArray("screenshots");
                            List<Image> sList  = null;
                            if(sArray != null){
                                sList = new ArrayList<>();
                                for (int d = 0; d < sArray.length(); d++) {
                                    JSONObject picJson = sArray.getJSONObject(d);
                                    Image image = new Image();
                                    image.setWidth(JsonPraseUtil.getInt4JsonObj(picJson, "width"));
                                    image.setHeight(JsonPraseUtil.getInt4JsonObj(picJson, "height"));
                                    image.setUrl(JsonPraseUtil.getStr4JsonObj(picJson, "url"));
                                    sList.add(image);
                                }
                            }
                            nativeData.setScreenshots(sList);
                        }

                        if(cJson.has("cta")) {
                            nativeData.setCta(JsonPraseUtil.getStr4JsonObj(cJson, "cta"));
                        }

                        if(cJson.has("rating")) {
                        }

                    }
                } else {
                    L.i_r("Init config error response %1$s", content);
                }
            } catch (JSONException e) {
                L.e_r(e, "parse native json error");
            }
        }



        return nativeData;
    }

    /**
     * Parses the default native ad list. A RepoIALoad event with the response code (-1 when
     * missing or non-numeric) is reported for any content that parses as JSON, before the success
     * check. Items parsed before an exception stay in the returned list. The shared-preference
     * writes at the end then do not happen.
     */
    public synchronized List<DefaultNativeData> parseDefaultNativeData(String content, Context context) {
        List<DefaultNativeData> defaultNativeDatas = new ArrayList<>();
        String verifyKey = "";

        if (!TextUtils.isEmpty(content)) {

            try {
                JSONObject jsonObject = new JSONObject(content);
                int code = jsonObject.optInt("code", -1);

                EventTrace.getInstance(context, false).repoEvent(new RepoIALoad(code));

                // The success test is the same as in the config parser: string or numeric 1.
                if (jsonObject.has("code") && "1".equals(jsonObject.getString("code"))) {

                    JSONObject json = jsonObject.getJSONObject("data");

                    // verifyKey stays "" when absent. It is still saved on success, replacing any
                    // earlier stored key.
                    if(json.has("verifyKey")) {
                        verifyKey = JsonPraseUtil.getStr4JsonObj(json, "verifyKey");
                    }

                    if(json.has("content")) {
                        JSONArray tArr = json.getJSONArray("content");
                        if (tArr != null) {
                            for (int i = 0; i < tArr.length(); i++) {
                                JSONObject item = tArr.getJSONObject(i);
                                // Non-object entries throw in getJSONObject before this check, so
                                // the check only skips JSON null results if any.
                                if (item == null) {
                                    continue;
                                }

                                DefaultNativeData data = new DefaultNativeData();
                                // When "adId" is missing, adid stays "", and any clash event for
                                // this item is reported with "".
                                String adid = "";

                                if(item.has("adId")) {
                                    adid = item.getString("adId");
                                    data.setAdId(adid);
                                }

                                if(item.has("packageName")) {
                                    String packageNmae = item.getString("packageName");
                                    data.setPackageName(packageNmae);

                                    // 原生广告包名是否存在
                                    if(Utils.isPackageInstall(context, packageNmae)) {
                                        EventTrace.getInstance(context, false).repoEvent(new RepoIAClash(adid));
                                    }
                                }

                                if(item.has("type")) {
                                    // getInt throws on a non-numeric type, which aborts the whole
                                    // list parse through the catch below.
                                    data.setType(item.getInt("type"));
                                }

                                if(item.has("adType")) {
                                    data.setAdType(item.getInt("adType"));
                                }

                                if(item.has("weight")) {
                                    data.setWeight(item.getInt("weight"));
                                }

                                if(item.has("materiel")) {
                                    JSONObject mJson = item.getJSONObject("materiel");
                                    if(mJson != null) {
                                        // Field names differ from parseNativeData: "desc" fills
                                        // text, "ctaText" fills cta, and "pic" fills screenshots.
                                        // clickTarget is read with getString, so a non-string
                                        // value throws here.
                                        NativeData nativeData = new NativeData();

                                        if (mJson.has("title")) {
                                            nativeData.setTitle(JsonPraseUtil.getStr4JsonObj(mJson, "title"));
                                        }

                                        if (mJson.has("desc")) {
                                            nativeData.setText(JsonPraseUtil.getStr4JsonObj(mJson, "desc"));
                                        }

                                        if (mJson.has("ctaText")) {
                                            nativeData.setCta(JsonPraseUtil.getStr4JsonObj(mJson, "ctaText"));
                                        }


                                        if (mJson.has("icon")) {
                                            JSONArray iArray = mJson.getJSONArray("icon");
                                            List<Image> iList = null;
                                            if (iArray != null) {
                                                iList = new ArrayList<>();
                                                for (int c = 0; c < iArray.length(); c++) {
                                                    JSONObject iconJson = iArray.getJSONObject(c);
                                                    Image image = new Image();
                                                    image.setWidth(JsonPraseUtil.getInt4JsonObj(iconJson, "width"));
                                                    image.setHeight(JsonPraseUtil.getInt4JsonObj(iconJson, "height"));
                                                    image.setUrl(JsonPraseUtil.getStr4JsonObj(iconJson, "url"));
                                                    iList.add(image);
                                                }
                                            }
                                            nativeData.setIcon(iList);
                                        }


                                        if (mJson.has("pic")) {
                                            JSONArray sArray = mJson.getJSONArray("pic");
                                            List<Image> sList = null;
                                            if (sArray != null) {
                                                sList = new ArrayList<>();
                                                for (int d = 0; d < sArray.length(); d++) {
                                                    JSONObject picJson = sArray.getJSONObject(d);
                                                    Image image = new Image();
                                                    image.setWidth(JsonPraseUtil.getInt4JsonObj(picJson, "width"));
                                                    image.setHeight(JsonPraseUtil.getInt4JsonObj(picJson, "height"));
                                                    image.setUrl(JsonPraseUtil.getStr4JsonObj(picJson, "url"));
                                                    sList.add(image);
                                                }
                                            }
                                            nativeData.setScreenshots(sList);
                                        }

                                        if (mJson.has("clickTarget")) {
                                            nativeData.setClickTarget(mJson.getString("clickTarget"));
                                        }

                                        data.setMateriel(nativeData);
                                    }
                                }
                                // Every object entry is added, even one that had none of the
                                // expected keys and so has only default fields.
                                defaultNativeDatas.add(data);

                            }

                            // Written only when the whole "content" array parsed without an
                            // exception. The raw response string is stored, not the parsed list.
                            SharedPreferenceUtils.addToSharedPreferences(context, "defaultNativeSuccess", true);
                            SharedPreferenceUtils.addToSharedPreferences(context, "defaultNativeVerifykey", verifyKey);
                            SharedPreferenceUtils.addToSharedPreferences(context, "defaultNativeTime", System.currentTimeMillis());
                            SharedPreferenceUtils.addToSharedPreferences(context, "defaultNativeData", content);
                        }
                    }
                } else {
                    // Failure codes are only logged. The list stays empty, and the stored default
                    // native data is left untouched.
                    L.i_r("Init config error response %1$s", content);
                }
            } catch (JSONException e) {
                L.e_r(e, "parse native json error");
            }
        }



        // Empty when content is empty, the code is not "1", "data" has no "content", or an
        // exception hit before the first item was added.
        return defaultNativeDatas;
    }
}
