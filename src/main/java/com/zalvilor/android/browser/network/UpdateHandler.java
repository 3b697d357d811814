/*
 * Base class for queued network requests: it keeps a Context and a mutable list of name/value
 * parameters that subclasses fill and send. The hooks onInit, prepare, onResponse,
 * onRequestFailed, onCheckFailed and onRelease do nothing by default, and sendRequest returns
 * true, so a subclass overrides only what it needs. The default isNetworkReady refreshes the tk
 * and dit parameters before reporting connectivity. A value is replaced by calling removeParam and
 * then addParam.
 */
package com.zalvilor.android.browser.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zalvilor.android.browser.util.ChannelUtil;
import com.zalvilor.android.browser.util.ConfigUtils;
import com.zalvilor.android.browser.util.DeviceInfoUtils;
import com.zalvilor.android.browser.util.EncryptorUtil;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.zalvilor.android.browser.util.TelephonyManagerUtil;
import com.zalvilor.android.browser.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UpdateHandler {
    private static final String TAG = UpdateHandler.class.getSimpleName();

    protected Context context = null;
    private List<NameValuePair> params = null;
    private long checkInterval = 0;
    private boolean quiet = false;

    public UpdateHandler(Context context) {
        this.context = context;
        params = new ArrayList<NameValuePair>();
        // onInit runs inside the constructor, before subclass field initializers, so an override
        // still sees those fields unset.
        onInit();
    }

    public UpdateHandler(Context context, boolean quiet) {
        this(context);
        this.quiet = quiet;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void updateTokenParam() {
        // A missing token is only logged; the request still goes ahead.
        if (!ConfigUtils.isTokenAvailable()) {
            Logger.error("network", "Token is not available , this " +
                    "network request maybe fail");
        }
        String token = ConfigUtils.getToken();
        // An empty token leaves any earlier tk entry in place rather than removing it.
        if (!TextUtils.isEmpty(token)) {
            removeParam("tk");
            addParam("tk", token);
        }
    }

    protected void addDeviceParams() {
        params.add(new NameValuePair("v", DeviceInfoUtils.getVersionNameWithPrefix(context)));
        params.add(new NameValuePair("dit", ChannelUtil.getChannel()));
        params.add(new NameValuePair("u", "0"));

        // This sits outside the try below, so an empty getDeviceInfo array or an encryption
        // exception propagates to the caller; only the mcc step is guarded.
        byte[] encode = EncryptorUtil.encrypt(DeviceInfoUtils.getDeviceInfo(context)[0].getBytes());
        String mi = "";
        if (encode != null) {
            mi = Base64.encodeToString(encode, Base64.DEFAULT);
        }
        params.add(new NameValuePair("mi", mi));
        params.add(new NameValuePair("l", DeviceInfoUtils.getLocale()));

        params.add(new NameValuePair("pn", DeviceInfoUtils.getPackageName(context)));
        // add mcc
        try {
            String mccString = TelephonyManagerUtil.getMcc(context);
            Logger.debug(TAG, "Deviceinfo MCC : " + mccString);
            params.add(new NameValuePair("mcc", mccString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setCheckInterval(long interval) {
        // Negative values are ignored and the previous interval, 0 at first, is kept.
        if (interval >= 0) {
            this.checkInterval = interval;
        }
    }

    protected long getCheckInterval() {
        return checkInterval;
    }

    protected void addParam(String key, String value) {
        if (null == params) {
            params = new ArrayList<NameValuePair>();
        }
        // Null or empty keys are skipped; null values and repeated keys are appended as given.
        if (!TextUtils.isEmpty(key)) {
            params.add(new NameValuePair(key, value));
        }
    }

    protected void addParams(Map<String, String> map) {
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> m : set) {
            addParam(m.getKey(), m.getValue());
        }
    }

    protected void removeParam(String key) {
        // Removes only the first match; the break also stops the for-each right after the removal,
        // which could otherwise throw ConcurrentModificationException on the next step.
        for (NameValuePair p : params) {
            if (p.getName().equals(key)) {
                params.remove(p);
                break;
            }
        }
    }

    /**
     * Returns the live list, so callers such as TokenHandler.prepare change what is sent.
     */
    protected List<NameValuePair> getParams() {
        return params;
    }

    /**
     * Value of the first entry with this key, or null when it is absent.
     */
    protected Object getParam(String key) {
        if (params != null) {
            for (NameValuePair p : params) {
                if (p.getName().equals(key)) {
                    return p.getValue();
                }
            }
        }
        return null;
    }

    public void onInit() {

    }

    public boolean isNetworkReady() {
        updateTokenParam();
        removeParam("dit");
        addParam("dit", ChannelUtil.getChannel());
        return NetworkUtils.isNetworkAvailable();
    }

    public void prepare() {

    }

    public void onRelease() {

    }

    public boolean sendRequest() {
        return true;
    }

    public void onResponse() {

    }

    public void onRequestFailed() {
    }

    public void onCheckFailed() {

    }

}
