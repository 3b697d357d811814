/*
 * Requests one native ad over HTTP, turns the parsed reply into a HawkNativeAd and reports load,
 * failure and click events to a HkNativeAdListener. loadAd copies request settings from a map into
 * fields, and requestAd posts them through RequestManager and gets the answer later in its
 * response or error callback. A successful parse keeps the NativeData in a field shared with the
 * later calls: getAd, registerNativeAdview, onClick and getDigits all read what the last reply
 * stored. The order is loadAd, then registerNativeAdview once the ad is shown, with unregisterView
 * to detach the click handling.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.zalvilor.android.adsdk.ads.entity.NativeData;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.JSONParser;
import com.zalvilor.android.adsdk.ads.internal.RequestManager;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.util.MD5Util;
import com.zalvilor.android.adsdk.ads.net.NoConnectionError;
import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.net.ServerError;
import com.zalvilor.android.adsdk.ads.net.TimeoutError;
import com.zalvilor.android.adsdk.ads.net.VolleyError;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class HawkNativeAdloader implements INativeAdloader, View.OnClickListener, View.OnTouchListener {

    public final String TAG = "HawkNativeAdloader";

    private Context mContext;
    private String mAdUnitId;
    private String mAppkey;
    private String mAdUnitKey;
    private String mApppId;
    private String requestUrl;
    private String sessionId;
    private String cSessionId;
    private String requestTypeCode;
    private String sdkTypeId;
    private JSONParser mParser;
    private NativeData mNativeData;

    private HawkNativeAd mHawkNativeAd;
    private HkNativeAdListener mHkNativeAdListener;

    /**
     * Keys that loadAd reads from its settings map; each value is cast to String and a missing key
     * leaves the field null.
     */
    public final static String HAWK_APP_ID = "hawkappid";

    public final static String HAWK_UNIT_ID = "hawkunitId";

    public final static String APP_KEY = "appkey";

    public final static String UNIT_KEY = "unitIdKey";

    public final static String SESSION_ID = "sessionId";

    public final static String CSESSION_ID = "cSessionId";

    public final static String REQUEST_URL = "requestUrl";

    public final static String TYPE_CODE = "typeCode";

    public final static String SERVER_SDKID = "serverSdkId";

    private View mAdView;

    public HawkNativeAdloader() {
        mParser = JSONParser.getInstance();
    }


    @Override
    public boolean loadAd(@NonNull Context context, @NonNull Map map, Class<HawkNativeAdapter> adapterClass, @NonNull HkNativeAdListener pListener) {
        mContext = context;
        mApppId = (String) map.get(HAWK_APP_ID);
        mAdUnitId = (String) map.get(HAWK_UNIT_ID);
        mAppkey = (String) map.get(APP_KEY);
        mAdUnitKey = (String) map.get(UNIT_KEY);
        sessionId = (String) map.get(SESSION_ID);
        cSessionId = (String) map.get(CSESSION_ID);
        requestUrl = (String) map.get(REQUEST_URL);
        requestTypeCode = (String) map.get(TYPE_CODE);
        sdkTypeId = (String) map.get(SERVER_SDKID);

        mHkNativeAdListener = pListener;

        return requestAd();
    }


    /**
     * Returns true once the request is handed to RequestManager, not when an ad has loaded; the
     * outcome arrives later through onNativeAdLoaded or onNativeAdFailed. An invalid URL returns
     * false and no listener method is called.
     */
    private boolean requestAd() {
        if (URLUtil.isValidUrl(requestUrl)) {
            Response.Listener listener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // An empty body, a null parse result or a parse exception is reported as a
                    // failed load.
                    boolean loaded = false;
                    if (!TextUtils.isEmpty(response)) {
                        L.i_r("native request success");
                        L.i("native request response : " + response);
                        try {
                            // If parsing throws, the field keeps the value from an earlier reply;
                            // if it returns null, the field is cleared.
                            mNativeData = mParser.parseNativeData(response);
                            if (mNativeData != null) {
                                loaded = true;
                                convertToHawkNativeAd(mNativeData);
                            }
                        } catch (Exception e) {
                            L.e(e);
                        }

                    }
                    if (!loaded && mHkNativeAdListener != null) {
                        mHkNativeAdListener.onNativeAdFailed(0);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    L.e("native request data error");
                    // Connection and timeout errors are reported as network problems. Any other
                    // error type is reported as a server problem.
                    if (mHkNativeAdListener != null) {
                        // 2: network problem, 0: server problem
                        if (error != null && (error instanceof NoConnectionError || error instanceof TimeoutError)) {
                            mHkNativeAdListener.onNativeAdFailed(2);
                        } else if (error != null && error instanceof ServerError) {
                            mHkNativeAdListener.onNativeAdFailed(0);
                        } else {
                            mHkNativeAdListener.onNativeAdFailed(0);
                        }
                    }
                    // The raw error body is read only when the error carries a network response
                    // with data.
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        L.e_r("native request data error : " + new String(error.networkResponse.data));
                    }
                }
            };

            // The TAG is passed along with the URL, the parameters and both callbacks.
            RequestManager.getInstance(mContext).getAdContent(mContext, TAG, requestUrl, getParams(), listener, errorListener);
            return true;
        } else {
            L.i_r("invalid native request url");
            return false;
        }
    }

    /**
     * Builds the request parameters, putting "NIL" in place of missing ids and keys; typeCode and
     * sdkId are put as given and may be null.
     */
    private  Map<String,String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // An app id that is empty or "NIL" is replaced with the "app_id" shared preference
        // (default "NIL"), and the result is written back to the field, so later requests reuse
        // it. For example, a map with no hawkappid gives null here, and the stored preference is
        // sent instead.
        if (TextUtils.isEmpty(mApppId) || "NIL".equals(mApppId)) {
            mApppId = SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "app_id", "NIL");
        }
        map.put("appId", mApppId == null ? "NIL" : mApppId);
        // Width, height and type are sent as the fixed values 0, 0 and 5.
        map.put("adW", String.valueOf(0));
        map.put("adH", String.valueOf(0));
        map.put("spaceId", mAdUnitId == null ? "NIL" : mAdUnitId);
        map.put("appKey", TextUtils.isEmpty(mAppkey) ? "NIL" : mAppkey);
        map.put("spaceKey", mAdUnitKey == null ? "NIL" : mAdUnitKey);
        map.put("ssnId", sessionId == null ? "NIL" : sessionId);
        map.put("cssnId", cSessionId == null ? "NIL" : cSessionId);
        map.put("typeCode", requestTypeCode);
        map.put("sdkId", sdkTypeId);
        map.put("type", String.valueOf(5));

        return map;
    }

    /**
     * Copies the display fields into a new HawkNativeAd kept in mHawkNativeAd for getAd. The
     * listener hears onNativeAdLoaded before the load report URLs are sent. When no listener is
     * registered, the load reports are not sent at all.
     */
    private HawkNativeAd convertToHawkNativeAd(NativeData pNativeData) {
        mHawkNativeAd = new HawkNativeAd();
        mHawkNativeAd.setAdTitle(pNativeData.getTitle());
        mHawkNativeAd.setAdDescription(pNativeData.getText());
        mHawkNativeAd.setCallToAction(pNativeData.getCta());
        mHawkNativeAd.setAdStarRate(pNativeData.getRating());
        mHawkNativeAd.setAdIcons(pNativeData.getIcon());
        mHawkNativeAd.setAdImages(pNativeData.getScreenshots());

        if (mHkNativeAdListener != null)  {
            mHkNativeAdListener.onNativeAdLoaded(mHawkNativeAd);

            if (pNativeData.getLoadReport() != null && pNativeData.getLoadReport().size() > 0) {
                for (String url : pNativeData.getLoadReport()) {
                    EventTrace.getInstance(mContext).repoThirdServer(url);
                }
            }
        }

        return mHawkNativeAd;


    }

    @Override
    public INativeAd getAd() {
        return mHawkNativeAd;
    }

    @Override
    public void registerNativeAdview(View pView) {
        mAdView = pView;
        setListener(mAdView, this, this);
        if (mNativeData != null && mNativeData.getExposeReport() != null && mNativeData.getExposeReport().size() > 0) {
            for (String url : mNativeData.getExposeReport()) {
                EventTrace.getInstance(mContext).repoThirdServer(url);
            }
        }
    }

    @Override
    public void registerNativeListener(HkNativeAdListener pListener) {
        mHkNativeAdListener = pListener;
    }

    /**
     * Clears the listeners on the whole tree but keeps the view reference, so a later register
     * call is needed to restore click handling.
     */
    @Override
    public void unregisterView() {
        if (mAdView != null) {
            setListener(mAdView, null, null);
        }
    }

    @Override
    public String getDigits() {
        if (mNativeData != null) {
            String title = mNativeData.getTitle();
            return MD5Util.encoder(title);
        }
        return "";
    }

    // Applies the listeners to the view and, recursively, to all of its children
    private void setListener(View child, View.OnClickListener listener, @Nullable View.OnTouchListener listener2) {
        if (child == null) {
            return;
        }
        child.setOnClickListener(listener);
        child.setOnTouchListener(listener2);
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                setListener(group.getChildAt(i), listener, listener2);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (mHkNativeAdListener != null)  {
            mHkNativeAdListener.onAdClick();
        }
        if (mNativeData != null && mNativeData.getClickReport() != null && mNativeData.getClickReport().size() > 0) {
            for (String url : mNativeData.getClickReport()) {
                EventTrace.getInstance(mContext).repoThirdServer(url);
            }
        }

        if (mNativeData != null && !TextUtils.isEmpty(mNativeData.getClickTarget())) {
            openBrowser(mNativeData.getClickTarget());
        }
    }

    private void openBrowser(String url) {
        if (url != null) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because mContext may be an application or service context,
                // and starting an activity from one of these without the flag throws.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(Uri.parse(url));
                mContext.startActivity(browserIntent);
            } catch (Exception e) {
                L.e_r(e, "open broswer error: %1$s", url);
            }
        }
    }

}
