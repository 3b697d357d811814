/*
 * Gathers device, SIM and app details into the form fields of a config request and signs part of
 * them. fillParams is final, but every value except android_id comes from a public getter. A
 * subclass can therefore replace single values, including the signed ones, without touching field
 * names or the signing step.
 */
package com.ralsadex.ad.remoteconfig.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.ad.remoteconfig.cloud.utils.InfosUtil;
import com.ralsadex.ad.remoteconfig.cloud.utils.NetUtil;
import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Params {
    private static final String TAG = "Params";

    public final void fillParams(Context context, String keys, HashMap<String, String> params) {

        String model = getModel();
        String country = getCountry(context);
        String pkg = getPackageName(context);
        String brand = getBrand();
        String device = getDevice();
        String cu = getCurefValue();
        String apkVN = getVersionName(context);
        String mcc = getMcc(context);
        String mnc = getMnc(context);
        String apkVC = getVersionCode(context);
        String channel = getChannel(context);
        String androidId = InfosUtil.getAndroidId(context);

        // The signature covers only keys, country, model and pkg, in this order. It uses the raw
        // values, while model and country are sent URL-encoded.
        List<String> list = new ArrayList<>();
        list.add(keys);
        list.add(country);
        list.add(model);
        list.add(pkg);
        String sign = SignUtil.sign(list);

        // keys, pkg, cu, the version fields, mcc, mnc, channel and android_id go in unencoded.
        // buildQuery adds no encoding, so they reach the body as they are.
        params.put("keys", keys);
        params.put("model", NetUtil.urlEncode(model));
        params.put("country", NetUtil.urlEncode(country));
        params.put("pkg", pkg);
        params.put("brand", NetUtil.urlEncode(brand));
        params.put("device", NetUtil.urlEncode(device));
        params.put("cu", cu);
        params.put("apkVN", apkVN);
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        params.put("apkVC", apkVC);
        params.put("channel", channel);
        params.put("android_id", androidId);
        params.put("sign", sign);

        // The log texts say an empty cu makes all switches on and an empty mcc or mnc makes them
        // all off. Only one hint is logged, and cu is checked first.
        if (TextUtils.isEmpty(cu)) {
            Log.v(TAG, "cu 为空会使得获取到的所有开关值为开。");
        } else if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mnc)) {
            Log.v(TAG, "mcc 或者 mnc 为空会使得获取到的所有开关值为关。");
        }
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getCountry(Context context) {
        return InfosUtil.getSimCountry(context);
    }

    public String getCurefValue() {
        return InfosUtil.getCurefValue();
    }

    public String getMcc(Context context) {
        return InfosUtil.getMcc(context);
    }

    public String getMnc(Context context) {
        return InfosUtil.getMnc(context);
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public String getVersionName(Context context) {
        return InfosUtil.getVersionName(context);
    }

    /**
     * The channel field is filled with "SYSTEM" or "NOTSYSTEM" from the app's system flag.
     */
    public String getChannel(Context context) {
        return InfosUtil.getSystemFlag(context);
    }

    public String getVersionCode(Context context) {
        return InfosUtil.getVersionCode(context);
    }

}
