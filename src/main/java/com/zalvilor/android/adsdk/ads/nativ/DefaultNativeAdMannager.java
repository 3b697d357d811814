/*
 * A process-wide singleton that supplies fallback native ads. It fetches an ad list from the
 * server or reuses the stored response, then hands out one ad at a time through the registered
 * HkNativeAdListener. loadAd goes to initNativeAd, which either calls requestAd or reads stored
 * preferences. Both paths end in initDefaultNativeDataList, which parses and sorts the list once
 * and picks the next ad in rotation. It skips ads whose package is installed, converts the pick to
 * a HawkNativeAd, and reports onNativeAdLoaded or onNativeAdFailed(3). The list, the rotation
 * index, the chosen ad and the listener are shared by every caller, so setHkNativeAdListener must
 * run before loading for results to be delivered.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.entity.DefaultNativeData;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.InitConfigManager;
import com.zalvilor.android.adsdk.ads.internal.JSONParser;
import com.zalvilor.android.adsdk.ads.internal.RequestManager;
import com.zalvilor.android.adsdk.ads.internal.report.RepoIALoad;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.net.VolleyError;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;
import com.zalvilor.android.adsdk.ads.util.Utils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultNativeAdMannager {
////////////////////////////属性相关///////////////////////////////////////////////
    public final String TAG = "DefaultNativeAdMannager";

    private static DefaultNativeAdMannager sDefaultNativeAdMannager = null;
    private DefaultNativeAdMannager(){
        mParser = JSONParser.getInstance();
    }
    private static SoftReference<Context> mContextRefrence;

    /**
     * Parsed once and sorted by weight. Entries are removed permanently whenever their package
     * turns out to be installed.
     */
    private List<DefaultNativeData> mDefaultNativeDataList;
    /**
     * The ad picked most recently. Loaders read it for show and click reporting.
     */
    private DefaultNativeData mDefaultNativeData;
    private static final String DEFAULT_NATIVE_STR = "";

    private HawkNativeAd mHawkNativeAd;
    /** 默认SDK  */
    private HkNativeAdListener mHkNativeAdListener;

    /**
     * Rotation counter. It grows by one on every pick and is never reset, including when entries
     * are removed from the list.
     */
    private int index = 0;

    //请求参数相关
    private JSONParser mParser;
    private String mAdUnitId;

/////////////////////构造////////////////////////////////////////////
    public static DefaultNativeAdMannager getInstance(Context context){
        // Every call replaces the soft context reference with the caller's context, even when the
        // instance already exists.
        mContextRefrence = new SoftReference<Context>(context);
        if(sDefaultNativeAdMannager == null){
            synchronized (DefaultNativeAdMannager.class){
                // Checked again while holding the class lock, so two threads that both saw null
                // still create only one instance.
                if(sDefaultNativeAdMannager == null){
                    sDefaultNativeAdMannager = new DefaultNativeAdMannager();
                }
            }
        }
        return sDefaultNativeAdMannager;
    }

    ////////////获取广告方法/////////////////////
    /**
     * 开始加载广告
     * @param context
     */
    public void loadAd(@NonNull Context context){
        initNativeAd(context);
    }

    /**
     * With no stored success flag this always requests. Otherwise it serves the cached response at
     * once, or requests again instead when that cache is at least 24 hours old (86,400,000 ms).
     */
    private synchronized void initNativeAd(Context context){
        boolean hasRequested = SharedPreferenceUtils.getValueOfSharedPreferences(context, "defaultNativeSuccess", false);
        if(!hasRequested){
            // An empty key is sent to the server as "NIL" by getParams.
            String verifyKey = SharedPreferenceUtils.getValueOfSharedPreferences(context, "defaultNativeVerifykey", "");
            requestAd(context, verifyKey);
        }else{
            long oldTime = SharedPreferenceUtils.getValueOfSharedPreferences(context, "defaultNativeTime", 0l);

            long nowTime = System.currentTimeMillis();
            // Reuses the cache only when it is younger than one day. For example, a gap of
            // 90,000,000 ms is at least 86,400,000, so a new request is made.
            if(nowTime - oldTime >= 1000 * 60 * 60 * 24){//请求时间大于24小时
                String verifyKey = SharedPreferenceUtils.getValueOfSharedPreferences(context, "defaultNativeVerifykey", "");
                requestAd(context, verifyKey);
            }else{
                String responseStr = SharedPreferenceUtils.getValueOfSharedPreferences(context, "defaultNativeData", "");
                L.i("default native data :"+responseStr);
                // The cached path parses the stored response directly and makes no network call.
                initDefaultNativeDataList(context, responseStr);
            }
        }
    }

    private synchronized void requestAd(Context context, String verifyKey){
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body produces no listener callback. Parse errors and exceptions thrown
                // from the listener's own callbacks are both reported as failure code 3.
                if (!TextUtils.isEmpty(response)) {
                    L.i_r("request default native data success");
                    L.i("request default native response : " + response);
                    try{
                        initDefaultNativeDataList(context, response);
                    }catch (Exception e){
                        L.e(e);
                        if (mHkNativeAdListener != null) {
                            mHkNativeAdListener.onNativeAdFailed(3);
                        }
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("request native data error");
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    L.e_r("native request data error : " + new String(error.networkResponse.data));
                    try{
                        // The error body is read as JSON. A missing "code" reports -1, and a body
                        // that is not JSON skips both the clearing and the event.
                        JSONObject errObj = new JSONObject(new String(error.networkResponse.data));
                        int errCode = errObj.optInt("code", -1);
                        // Code 10 erases all four stored keys. The next load therefore requests
                        // with verifyKey "NIL", and the fallback below finds no cached response.
                        if(errCode == 10) {
                            SharedPreferenceUtils.delToSharedPreferences(context, "defaultNativeSuccess");
                            SharedPreferenceUtils.delToSharedPreferences(context, "defaultNativeVerifykey");
                            SharedPreferenceUtils.delToSharedPreferences(context, "defaultNativeTime");
                            SharedPreferenceUtils.delToSharedPreferences(context, "defaultNativeData");
                        }
                        EventTrace.getInstance(context, false).repoEvent(new RepoIALoad(errCode));
                    }catch (JSONException e) {
                        L.e(e);
                    }
                }
                // Falls back to the stored response (empty after code 10 or before any success)
                // when no list is held yet. An existing list keeps serving after a failed request.
                initDefaultNativeDataList(context, SharedPreferenceUtils.getValueOfSharedPreferences(context, "defaultNativeData", DEFAULT_NATIVE_STR));
            }
        };

        // The request is tagged with TAG. Its result arrives asynchronously in one of the two
        // listeners above.
        RequestManager.getInstance(context).getAdContent(context, TAG, DEFAULT_NATIVE_STR, getParams(context, verifyKey), successListener, errorListener);
    }

    /**
     * 为请求构造参数列表
     */
    private Map<String, String> getParams(Context context, String verifyKey) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Each empty value is sent as "NIL" rather than left out, so the server always
            // receives all five keys. adW and adH are fixed at 0.
            params.put("verifyKey", TextUtils.isEmpty(verifyKey) ? "NIL" : verifyKey);
            params.put("appId", TextUtils.isEmpty(InitConfigManager.getInstance(context).getAppId()) ? "NIL" : InitConfigManager.getInstance(context).getAppId());
            params.put("spaceId", TextUtils.isEmpty(mAdUnitId) ? "NIL" : mAdUnitId);
            params.put("adW", String.valueOf(0));
            params.put("adH", String.valueOf(0));
        } catch (Exception e) {
            // If any lookup throws, the keys filled before the failure are still returned.
            L.e(e);
        }

        return params;
    }

    private synchronized void initDefaultNativeDataList(Context context, String str){
        // Parses only when no list is held. Once a non-empty list exists, later responses, whether
        // new or cached, do not replace it.
        if(mDefaultNativeDataList == null || mDefaultNativeDataList.size() == 0) {
            // The parsed list is then sorted by ascending weight before any ad is picked from it.
            mDefaultNativeDataList = mParser.parseDefaultNativeData(str, context);

            //排序
            sortList(mDefaultNativeDataList);
        }

        // Exactly one listener callback follows when a listener is set: loaded with the converted
        // ad, or failed with code 3 when the list is empty or the pick returned null.
        if(mDefaultNativeDataList != null && mDefaultNativeDataList.size() > 0) {
            mDefaultNativeData = getDefaultNativeData(context);

            if (mHkNativeAdListener != null) {
                if (mDefaultNativeData != null) {
                    mHkNativeAdListener.onNativeAdLoaded(convertToHawkNativeAd(mDefaultNativeData));
                }else{
                    mHkNativeAdListener.onNativeAdFailed(3);
                }
            }
        }else{
            if (mHkNativeAdListener != null) {
                mHkNativeAdListener.onNativeAdFailed(3);
            }
        }
    }

    /**
     * 排序
     * @param list
     */
    private void sortList(List<DefaultNativeData> list){
        if(list != null && list.size() > 0) {
            // Sorts ascending by weight, so weights 5, 1, 3 become 1, 3, 5. The comparison reads
            // getWeight on both elements, so the list must hold no null entries.
            Collections.sort(list, new Comparator<DefaultNativeData>() {
                @Override
                public int compare(DefaultNativeData o1, DefaultNativeData o2) {
                    if (o1.getWeight() > o2.getWeight()) {
                        return 1;
                    } else if (o1.getWeight() == o2.getWeight()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }

    /**
     * 轮流选取广告，并且过滤安装过的广告
     * @param context
     * @return
     */
    private DefaultNativeData getDefaultNativeData(Context context) {
        DefaultNativeData defaultNativeData = null;
        if (mDefaultNativeDataList != null && mDefaultNativeDataList.size() > 0) {
            // Picks by index modulo the current size. With 3 entries and index 4, entry 1 is
            // picked. Since index keeps growing after removals, the rotation position shifts
            // whenever the list shrinks.
            defaultNativeData = mDefaultNativeDataList.get(index % mDefaultNativeDataList.size());
            index++;
            if(defaultNativeData != null){
                if(Utils.isPackageInstall(context, defaultNativeData.getPackageName())){
                    // An installed ad is dropped for good and the method tries the next one. Each
                    // retry shortens the list, so the recursion ends with either an uninstalled ad
                    // or an empty list that returns null.
                    mDefaultNativeDataList.remove(defaultNativeData);
                    return getDefaultNativeData(context);
                }else{
                    return defaultNativeData;
                }
            }else{
                // A null entry ends the search with null and is not removed, so the caller reports
                // a failure.
                return null;
            }
        } else {
            return null;
        }
    }

    public HawkNativeAd getHawkNativeAd(){
        return mHawkNativeAd;
    }

    public DefaultNativeData getDefaultNativeData(){
        return mDefaultNativeData;
    }

    private HawkNativeAd convertToHawkNativeAd(DefaultNativeData defaultNativeData){
        // Each conversion replaces mHawkNativeAd, so getHawkNativeAd returns the most recently
        // converted ad. The ad must have non-null materiel.
        mHawkNativeAd = new HawkNativeAd();
        mHawkNativeAd.setAdTitle(defaultNativeData.getMateriel().getTitle());
        mHawkNativeAd.setAdDescription(defaultNativeData.getMateriel().getText());
        mHawkNativeAd.setCallToAction(defaultNativeData.getMateriel().getCta());
        mHawkNativeAd.setAdStarRate(defaultNativeData.getMateriel().getRating());
        mHawkNativeAd.setAdIcons(defaultNativeData.getMateriel().getIcon());
        mHawkNativeAd.setAdImages(defaultNativeData.getMateriel().getScreenshots());
        return mHawkNativeAd;
    }

    /**
     * The manager is a singleton, so one listener serves every loader and the most recent
     * registration replaces any earlier one.
     */
    public void setHkNativeAdListener(HkNativeAdListener listener){
        mHkNativeAdListener = listener;
    }
}
