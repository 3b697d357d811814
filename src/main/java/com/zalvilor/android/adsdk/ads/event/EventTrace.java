/*
 * Routes ad report events to the SDK's reporting paths and fires third-party tracking URLs. One
 * shared instance is built by the first getInstance call and keeps that call's Context. repoEvent
 * first hands every event to the global data listener if one is registered. When there is a
 * Context, an event that needs reporting is then either sent at once through RequestManager, and
 * saved through RepoHandler if that request fails, or saved straight through RepoHandler.
 * repoThirdServer fills a timestamp placeholder in a tracking URL and sends it through
 * OpenAPIClient, using the WebView user agent as a header.
 */
package com.zalvilor.android.adsdk.ads.event;

import android.content.Context;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.internal.OpenAPIClient;
import com.zalvilor.android.adsdk.ads.internal.RequestManager;
import com.zalvilor.android.adsdk.ads.internal.report.RepoHandler;
import com.zalvilor.android.adsdk.ads.internal.report.ReportBase;
import com.zalvilor.android.adsdk.ads.internal.report.ReportEvent;
import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.net.VolleyError;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class EventTrace {
    private Context mContext;
    private String repoUrl;
    private static EventTrace mEventTrace;
    /**
     * Set only when the call that creates the instance asks for it; otherwise it stays null, and
     * null is what repoThirdServer puts in the User-Agent header.
     */
    private String userAgentStr;

    /**
     * Creating a WebView here means the first caller that asks for the user agent must be on a
     * thread where a WebView may be built.
     */
    private EventTrace(Context mContext, boolean isNeedSetUserAgentStr) {
        if (isNeedSetUserAgentStr) {
            userAgentStr = new WebView(mContext).getSettings().getUserAgentString();
        }
        this.mContext = mContext;
    }

    public static EventTrace getInstance(Context mContext) {
        return getInstance(mContext, true);
    }

    /**
     * Only the first call builds the instance, so its Context and flag stay fixed and the
     * arguments of later calls are ignored.
     */
    public static synchronized EventTrace getInstance(Context mContext, boolean isNeedSetUserAgentStr) {
        if (mEventTrace == null) {
            synchronized (EventTrace.class) {
                if (mEventTrace == null) {
                    mEventTrace = new EventTrace(mContext, isNeedSetUserAgentStr);
                }
            }
        }
        return mEventTrace;
    }

    public void repoEvent(final ReportEvent event) {
        if (HkMobileAds.getmDataListener() != null) {
            // The event must also be a ReportBase, since it is cast without a check and outside
            // the try block. The listener sees every event, even ones that are dropped below.
            HkMobileAds.getmDataListener().onCallback((ReportBase) event);
        }

        if (mContext != null) {
            // Events not marked as necessary stop here, after the listener has had them.
            if (!event.isNecessaryReport()) return;
            // Instant events go to the network now; all others take the save-only branch further
            // down.
            if (event.isInstant()) {
                try {
                    if (((ReportBase) event).getReportType() == 3 || ((ReportBase) event).getReportType() == 4) {
                        new Runnable() {
                            @Override
                            public void run() {

                            }
                        }.run();
                    }
                } catch (Throwable e) {
                    L.e(e);
                }

                // When the config gives no repoUrl, an instant event is neither sent nor saved.
                repoUrl = SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "repoUrl", "");
                if (repoUrl != null && !"".equals(repoUrl)) {
                    Response.Listener<String> successListener = new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (BuildConfig.DEBUG) {
                                L.i(true, "repoAdEvent   onResponse:" + response);
                            }
                        }
                    };

                    Response.ErrorListener errorListener = new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed instant send falls back to the same RepoHandler save that
                            // non-instant events get; the body or error class is logged only in
                            // debug builds.
                            RepoHandler.getInstance(mContext).saveRepoEvent(event);
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                if (BuildConfig.DEBUG) {
                                    L.e(true, "repoAdEvent--- repo response error : %1$s", new String(error.networkResponse.data));
                                }
                            } else if (error != null) {
                                if (BuildConfig.DEBUG) {
                                    L.e(true, "repoAdEvent--- repo response error : %1$s", error.getClass().getName());
                                }
                            }
                        }
                    };
                    // On success the response is only logged in debug builds; nothing is saved.
                    RequestManager.getInstance(mContext).repoAdEvent(event, successListener, errorListener);
                }

            } else {
                RepoHandler.getInstance(mContext).saveRepoEvent(event);
            }
        } else {
            // Without a Context the event is neither sent nor saved.
            if (BuildConfig.DEBUG) {
                L.e(true, "repoAdEvent--- context==null");
            }
        }
    }

    /**
     * Nothing happens when the instance was built without a Context or when the URL fails
     * URLUtil.isValidUrl.
     */
    public void repoThirdServer(String hostUrl) {
        if (mContext != null) {
            if (!URLUtil.isValidUrl(hostUrl)) return;
            // Only one placeholder kind is filled: if "${now_0}" is present, "${now_-8}" is left
            // as is. replace fills every occurrence with the current milliseconds, e.g.
            // "t=${now_0}" becomes "t=1234567" when currentTimeMillis returns 1234567.
            if (hostUrl.contains("${now_0}")) {
                hostUrl = hostUrl.replace("${now_0}", String.valueOf(System.currentTimeMillis()));
            } else if (hostUrl.contains("${now_-8}")) {
                hostUrl = hostUrl.replace("${now_-8}", String.valueOf(System.currentTimeMillis()));
            }

            Response.Listener<String> successListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    L.i_r("repo third Ad server success");
                    if (response != null && !"".equals(response)) {
                        L.i("repo response : %1$s", response);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        L.e("repo response error : %1$s", new String(error.networkResponse.data));
                    } else {
                        L.e("repo response error : %1$s", error.getClass().getName());
                    }
                }
            };

            Map<String, String> head = new HashMap<String, String>();
            // The header map holds only the user agent captured when the instance was built.
            head.put("User-Agent", userAgentStr);
            OpenAPIClient.getInstance(mContext).getRequestFunc("repoThirdServer", hostUrl, head, successListener, errorListener);
        }
    }
}
