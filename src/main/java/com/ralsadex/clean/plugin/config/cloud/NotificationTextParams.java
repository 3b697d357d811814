/*
 * Variant of Params that signs and sends the key string, the device language and a fixed package
 * name, in place of the key string, country, model and package. It reports language in place of
 * country.
 */
package com.ralsadex.clean.plugin.config.cloud;

import android.content.Context;
import android.os.Build;

import com.ralsadex.clean.plugin.config.cloud.utils.InfosUtil;
import com.ralsadex.clean.plugin.config.cloud.utils.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationTextParams extends Params {

    @Override
    public void fillParams(Context context, String key, HashMap<String, String> paramsMap) {

        // device
        String pkg = getPackageName(context);
        String language = getLanguage(context);

        // generate sign
        List<String> encList = new ArrayList<String>();
        // SignUtil.sign gets the values in this order (key, language, pkg), so reordering them
        // changes the signature.
        encList.add(key);
        encList.add(language);
        encList.add(pkg);

        String sign = SignUtil.sign(encList);
        paramsMap.put("keys", key);
        paramsMap.put("pkg", pkg);
        paramsMap.put("language", language);

        paramsMap.put("sign", sign);
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    public String getLanguage(Context context) {
        String language = InfosUtil.getLanguage(context);
        // Only plain "zh" is rewritten to "zh-rCN"; for example "en" passes through unchanged.
        if (language.equals("zh")) {
            return "zh-rCN";
        }
        return language;
    }

    @Override
    public String getPackageName(Context context) {
        return "com.ralsadex.clean.plugin";
    }
}
