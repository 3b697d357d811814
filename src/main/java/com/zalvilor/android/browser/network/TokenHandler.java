/*
 * Fetches a token from the server at Constants.TOKEN_URL. prepare rebuilds the shared parameter
 * list with device fields, sendRequest posts it through Network.request and keeps the reply, and
 * onResponse reads data.tk from the JSON, saves it with ConfigUtils, refreshes ChannelUtil and
 * notifies the listener. A bad reply or a missing token goes to onRequestFailed, which re-enqueues
 * this same object on NetworkServices after three seconds while retryCount is below
 * MAX_RETRY_COUNT. buildRequestParams is static and does not touch instance state; it returns a
 * URL-encoded string of similar device fields plus the stored token.
 */
package com.zalvilor.android.browser.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.util.ChannelUtil;
import com.zalvilor.android.browser.util.ConfigUtils;
import com.zalvilor.android.browser.util.Constants;
import com.zalvilor.android.browser.util.DeviceInfoUtils;
import com.zalvilor.android.browser.util.EncryptorUtil;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.zalvilor.android.browser.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TokenHandler extends UpdateHandler {
    /**
     * Raw reply from the last sendRequest, stored even when it contains "ERROR".
     */
    private String response;
    private OnTokenGetListener listener;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this handler, and the delayed retry runs on that thread.
     */
    private Handler handler = new Handler();
    private int retryCount;

    public TokenHandler(Context context) {
        super(context);
    }

    @Override
    public boolean isQuiet() {
        return false;
    }

    public void setOnTokenGetListener(OnTokenGetListener l) {
        listener = l;
    }

    @Override
    public void prepare() {
        super.prepare();
        // addDeviceParams only appends, so without this clear a second prepare on the same object
        // would send each key twice.
        getParams().clear();
        addDeviceParams();
    }

    @Override
    public boolean isNetworkReady() {
        return NetworkUtils.isNetworkAvailable();
    }

    @Override
    public void onCheckFailed() {
        Logger.debug("upgrade", "Check update fail for get token .");
    }

    @Override
    public void onRequestFailed() {
        Logger.debug("upgrade", "Do update fail for get token and repeat .");
        // With retryCount at 0, 1 and 2 a retry is scheduled, so up to three retries follow the
        // first failure; at 3 only the give-up message is logged, and the counter still rises
        // afterwards.
        if (retryCount < MAX_RETRY_COUNT) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkServices.getInstance().enqueue(TokenHandler.this);
                }
            }, 3 * 1000);
        } else {
            Logger.debug("upgrade", "Three requests are failure for get token .");
        }
        retryCount += 1;
    }


    @Override
    public void onResponse() {
        // A null or empty reply does nothing here, not even a retry.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // getJSONObject throws when data is missing, and the catch turns that into
                // onRequestFailed; optString gives an empty string for a missing tk, which takes
                // the else branch.
                JSONObject jsonObject = object.getJSONObject("data");
                String token = jsonObject.optString("tk");
                if (!TextUtils.isEmpty(token)) {
                    retryCount = 0;

                    Logger.debug("upgrade", "init token to SharedPreferences");
                    ConfigUtils.saveToken(token);
                    ConfigUtils.markTokenUpdated(context);

                    ChannelUtil.refresh();

                    if (listener != null) {
                        listener.onTokenGet();
                    }
                } else {
                    onRequestFailed();
                }
                Logger.debug("upgrade", "get Token from server");
            } catch (Exception e) {
                e.printStackTrace();
                onRequestFailed();
            }
        }
    }

    @Override
    public boolean sendRequest() {
        boolean success = false;
        try {
            response = Network.request(context, Constants.TOKEN_URL, getParams());
            Logger.debug("upgrade", " " + "Token Server response received");
            // Success needs a non-null reply with no "ERROR" substring; a SecurityException or
            // IOException leaves it false, while other exceptions propagate.
            if (response != null && !response.contains("ERROR")) {
                success = true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    public static String buildRequestParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("v", DeviceInfoUtils.getVersionNameWithPrefix(Browser.getContext())));
        params.add(new NameValuePair("dit", ChannelUtil.getChannel()));
        params.add(new NameValuePair("u", "0"));
        params.add(new NameValuePair("pn", DeviceInfoUtils.getPackageName(Browser.getContext())));
        // getDeviceInfo must return at least one element; if encrypt returns null, mi is sent
        // empty, and Base64.DEFAULT output wraps lines and ends with a newline, which the URL
        // encoding escapes.
        byte[] encode = EncryptorUtil.encrypt(DeviceInfoUtils.getDeviceInfo(Browser.getContext())[0].getBytes());
        String mi = "";
        if (encode != null) {
            mi = Base64.encodeToString(encode, Base64.DEFAULT);
        }
        params.add(new NameValuePair("mi", mi));
        params.add(new NameValuePair("tk", ConfigUtils.getToken()));
        params.add(new NameValuePair("l", DeviceInfoUtils.getLocale()));
        params.add(new NameValuePair("p", "1"));
        params.add(new NameValuePair("s", "2147483647"));

        return URLEncodedUtils.format(params, "utf-8");
    }

    /**
     * Called after the token is saved and ChannelUtil is refreshed, on the thread running
     * onResponse.
     */
    public interface OnTokenGetListener {
        public void onTokenGet();
    }

}
