/*
 * Builds the form fields for a config request. fillParams collects the device model, the SIM or
 * locale country and a fixed package name. It signs them together with the joined key string
 * through SignUtil, then writes keys, model, country, pkg and sign into the caller's map.
 * Subclasses override the getters or fillParams to send other fields.
 */
package com.ralsadex.clean.plugin.config.cloud;

import android.content.Context;
import android.os.Build;

import com.ralsadex.clean.plugin.config.cloud.utils.InfosUtil;
import com.ralsadex.clean.plugin.config.cloud.utils.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Params {

    public void fillParams(Context context, String key, HashMap<String, String> paramsMap) {

        // device
        String model = getModel();
        String country = getCountry(context);
        String pkg = getPackageName(context);

        // generate sign
        List<String> encList = new ArrayList<String>();
        // The signature input order is key, country, model, pkg; reordering these changes the
        // signature.
        encList.add(key);
        encList.add(country);
        encList.add(model);
        encList.add(pkg);

        String sign = SignUtil.sign(encList);
        paramsMap.put("keys", key);
        paramsMap.put("model", model);
        paramsMap.put("country", country);
        paramsMap.put("pkg", pkg);

        paramsMap.put("sign", sign);
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getCountry(Context context) {
        return InfosUtil.getSimCountry(context);
    }

    public String getPackageName(Context context) {
        return "com.ralsadex.clean.plugin";
    }
}
