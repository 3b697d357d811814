package com.zalvilor.android.adsdk.ads.mediator.platform;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the mutable platform list of an ad unit from its "levSdk" JSON array.
 */
public class PlatformListBuilder {

    public static List<PlatformInfo> build(String levSdk, String unitId) {
        return build(levSdk, unitId, null);
    }

    /** With platformIds, only entries of those platforms are kept. */
    public static List<PlatformInfo> build(String levSdk, String unitId, int[] platformIds) {
        try {
            return build(new JSONArray(levSdk), unitId, platformIds);
        } catch (Exception e) {
            // an unreadable levSdk gives an empty list
            return new ArrayList<>();
        }
    }

    /** The same from the parsed array; a null array gives an empty list. */
    public static List<PlatformInfo> build(JSONArray array, String unitId, int[] platformIds) {
        List<PlatformInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            int id = item.optInt("id");
            if (platformIds != null && !contains(platformIds, id)) {
                continue;
            }
            list.add(new PlatformInfo(unitId, id, HawkAdPlatform.getName(id), item.optInt("weight"),
                    item.optInt("fuseType"), item.optString("appKey"), item.optString("spaceKey"),
                    item.optLong("cacheTime")));
        }
        return list;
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
