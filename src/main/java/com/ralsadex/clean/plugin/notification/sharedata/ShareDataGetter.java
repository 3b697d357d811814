package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.notification.NotificationDataManager;

/**
 * Values shared by every app that hosts the SDK (through NotificationDataManager's providers).
 * A key nobody has shared yet reads this app's config value, then the default given.
 */
public class ShareDataGetter {

    public void putData(Context context, String key, String value) {
        NotificationDataManager.putValue(context, key, value);
    }

    public String getStringData(Context context, String key, String defaultValue) {
        String value = NotificationDataManager.queryValue(context, key);
        if (TextUtils.isEmpty(value)) {
            value = LocalConfig.getString(context, key);
        }
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * A value that is no number reads as 0.
     */
    public int getIntData(Context context, String key, String defaultValue) {
        try {
            return Integer.parseInt(getStringData(context, key, defaultValue).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "true" or "1" read as true.
     */
    public boolean getBooleanData(Context context, String key, String defaultValue) {
        String value = getStringData(context, key, defaultValue);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * The priority value names the package that owns a feature's notifications among the apps
     * sharing the data; when it is empty every app may post them.
     */
    public boolean isOwnerForeground(Context context, String key) {
        String owner = getStringData(context, key, "");
        return owner.isEmpty() || owner.equals(context.getPackageName());
    }
}
