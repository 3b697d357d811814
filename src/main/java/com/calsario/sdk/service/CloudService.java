package com.calsario.sdk.service;

import android.content.Context;

import com.calsario.sdk.tools.SPUtils;

/**
 * Cloud-config values for the SDK, read from the SDK's preferences where a fetched config is kept;
 * the caller's default applies while none is stored.
 */
public class CloudService {

    public static String getConfigValue(Context context, String key, String defaultValue) {
        return SPUtils.getValue(context, key, defaultValue);
    }
}
