package com.zalvilor.android.adsdk.ads.mediator.util;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.bean.HawkAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.bean.OtherAdIdBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the stored "space" config into ad positions: one HawkAdIdBean per ad unit holding one
 * OtherAdIdBean per platform entry (higher weight = earlier in the order).
 */
public class DataResolver {

    public static Map<String, HawkAdIdBean> parseHawkAdIdBeanList(String space) {
        return parseHawkAdIdBeanList(space, null);
    }

    /** With testPlat, only entries of those platform ids are kept. */
    public static Map<String, HawkAdIdBean> parseHawkAdIdBeanList(String space, int[] testPlat) {
        Map<String, HawkAdIdBean> beans = new HashMap<>();
        JSONObject spaces = JsonPraseUtil.praseJsonStr(space);
        if (spaces == null) {
            return beans;
        }
        Iterator<String> keys = spaces.keys();
        while (keys.hasNext()) {
            String unitId = keys.next();
            JSONObject unit = spaces.optJSONObject(unitId);
            if (unit == null) {
                continue;
            }
            HawkAdIdBean<OtherAdIdBean> bean = new HawkAdIdBean<>();
            bean.setUnitId(unitId);
            bean.setType(unit.optInt("type"));
            bean.setTimeOut(unit.optLong("waitTime"));
            bean.setRetry(unit.optInt("retry"));
            JSONArray levSdk = unit.optJSONArray("levSdk");
            for (int i = 0; levSdk != null && i < levSdk.length(); i++) {
                JSONObject entry = levSdk.optJSONObject(i);
                if (entry == null || (testPlat != null && !contains(testPlat, entry.optInt("id")))) {
                    continue;
                }
                OtherAdIdBean other = new OtherAdIdBean();
                other.setUnitId(entry.optString("spaceKey"));
                other.setPlacementId(entry.optString("spaceKey"));
                other.setAppKey(entry.optString("appKey"));
                other.setPlatformType(entry.optInt("id"));
                other.setName(HawkAdPlatform.getName(entry.optInt("id")));
                other.setPriority(-entry.optInt("weight"));
                other.setPortType(entry.optInt("fuseType"));
                other.setValidTime(entry.optLong("cacheTime"));
                bean.append(other);
            }
            beans.put(unitId, bean);
        }
        return beans;
    }

    private static boolean contains(int[] ids, int id) {
        for (int each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }
}
