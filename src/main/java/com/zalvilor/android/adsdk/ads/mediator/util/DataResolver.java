/*
 * Reads the stored space JSON object, whose keys are ad unit ids. It builds one HawkAdIdBean per
 * key from the key's type, waitTime and retry, and turns each levSdk entry into an OtherAdIdBean.
 * PlatformListBuilder parses and filters the entries; this class maps their fields.
 */
package com.zalvilor.android.adsdk.ads.mediator.util;

import com.zalvilor.android.adsdk.ads.mediator.bean.HawkAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.bean.OtherAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformInfo;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformListBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
        // Empty or broken JSON gives an empty map rather than an exception.
        if (spaces == null) {
            return beans;
        }
        Iterator<String> keys = spaces.keys();
        while (keys.hasNext()) {
            String unitId = keys.next();
            JSONObject unit = spaces.optJSONObject(unitId);
            // Keys whose value is not an object are skipped and get no entry in the result.
            if (unit == null) {
                continue;
            }
            HawkAdIdBean<OtherAdIdBean> bean = new HawkAdIdBean<>();
            bean.setUnitId(unitId);
            bean.setType(unit.optInt("type"));
            bean.setTimeOut(unit.optLong("waitTime"));
            bean.setRetry(unit.optInt("retry"));
            // A missing levSdk gives null here, which the builder turns into an empty list, so the
            // unit is still added with no placements.
            for (PlatformInfo info : PlatformListBuilder.build(unit.optJSONArray("levSdk"), unitId, testPlat)) {
                OtherAdIdBean other = new OtherAdIdBean();
                // Both unit id and placement id take the entry's spaceKey.
                other.setUnitId(info.getPlacementId());
                other.setPlacementId(info.getPlacementId());
                other.setAppKey(info.getAppKey());
                other.setPlatformType(info.getPlatformId());
                other.setName(info.getName());
                // Weight is negated so a higher weight gives a lower priority number: weights 9
                // and 5 become -9 and -5.
                other.setPriority(-info.getWeight());
                other.setPortType(info.getType());
                // cacheTime is passed on as stored, without unit conversion.
                other.setValidTime(info.getCacheTime());
                bean.append(other);
            }
            beans.put(unitId, bean);
        }
        return beans;
    }
}
