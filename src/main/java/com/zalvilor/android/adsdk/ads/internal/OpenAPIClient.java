/*
 * Sends every network request of the SDK through one static request queue. getInstance builds that
 * queue on first use and keeps the application context; each request method then builds a
 * CommonRequest or StringRequest, tags it and adds it to the queue. The GET, POST and generic
 * methods differ only in which of method, headers, form parameters and retry policy they override.
 * The report methods send a JSON body to a URL read from shared preferences. Instances come only
 * from getInstance, so the queue always exists before any instance method runs. Results reach the
 * listeners passed in, except in requestSynRepoPost, which waits for the reply.
 */
package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.net.AuthFailureError;
import com.zalvilor.android.adsdk.ads.net.DefaultRetryPolicy;
import com.zalvilor.android.adsdk.ads.net.RequestQueue;
import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.net.toolbox.RequestFuture;
import com.zalvilor.android.adsdk.ads.net.toolbox.StringRequest;
import com.zalvilor.android.adsdk.ads.net.toolbox.Volley;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * @function 本地运行环境初始化包括Volley使用
 */
public final class OpenAPIClient {
    /**
     * Static, so every instance shares it; it is created once, on the first getInstance call, and
     * never replaced.
     */
    private static RequestQueue mQueue;
    private static OpenAPIClient mOpenAPIClient;
    /**
     * Stores the application context rather than the caller's, so getRepoUrl can read preferences
     * without holding on to an activity.
     */
    private static Context sContext;
    /**
     * Holds the request most recently built by any request method; each call overwrites it before
     * queueing.
     */
    private CommonRequest mCommonRequest;

    private OpenAPIClient(Context mContext) {

    }

    /**
     * 初始化OpenAPIClient对象
     */
    public static OpenAPIClient getInstance(Context mOpenAPIClientContext) {
        // The queue and context are set only on the first call; later calls with another context
        // keep the first queue and context.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mOpenAPIClientContext);
            sContext = mOpenAPIClientContext.getApplicationContext();
        }

        return mOpenAPIClient == null ? new OpenAPIClient(mOpenAPIClientContext) : mOpenAPIClient;
    }

    /**
     * 取消指定请求
     *
     * @param mTAGName 对应mTAGName
     */
    public void cancelRequestByTAG(String mTAGName) {
        // Cancels the queued requests that carry this tag; requests sent by the report methods
        // have no tag, so this never reaches them.
        if (null != mQueue) {
            mQueue.cancelAll(mTAGName);
        }
    }


    /**
     * GET请求
     * 发送的包含域名的url路径，如：http://wwww.baidu.com
     *
     * @param mTAGName        请求标记
     * @param mUrl            请求的url路径参数
     * @param listener        成功响应监听
     * @param mErrorListener “失败响应监听
     */
    public void getRequestFunc(String mTAGName, String mUrl, Response.Listener<String> listener, Response.ErrorListener mErrorListener) {
        // The three-argument constructor is used, so method, headers and body stay whatever
        // CommonRequest provides by default.
        mCommonRequest = new CommonRequest(mUrl, listener, mErrorListener) {

        };
        // This tag is what cancelRequestByTAG matches against.
        mCommonRequest.setTag(mTAGName);
        mQueue.add(mCommonRequest);
    }

    /**
     * GET请求ADD
     * 发送的包含域名的url路径，如：http://wwww.baidu.com
     *
     * @param mTAGName        请求标记
     * @param mUrl            请求的url路径参数
     * @param listener        成功响应监听
     * @param mErrorListener “失败响应监听
     */
    public void getRequestFunc(String mTAGName, String mUrl, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener mErrorListener) {
        mCommonRequest = new CommonRequest(mUrl, listener, mErrorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The caller's map is returned as given each time the request asks for headers.
                return headers;
            }
        };
        mCommonRequest.setTag(mTAGName);
        mQueue.add(mCommonRequest);
    }

    /**
     * post form请求
     * 发送的包含域名的url路径，如：http://wwww.baidu.com
     *
     * @param mTAGName        请求标记
     * @param mUrl            请求的url路径参数
     * @param listener        成功响应监听
     * @param mErrorListener “失败响应监听
     * @param mParam          参数表
     */
    public void postRequestFunc(String mTAGName, String mUrl, Response.Listener<String> listener, Response.ErrorListener mErrorListener, final Map mParam) {
        // 1: POST
        mCommonRequest = new CommonRequest(1, mUrl, listener, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The raw Map becomes the form fields of the POST body, so it should hold only
                // String keys and values.
                return mParam;
            }
        };

        mCommonRequest.setTag(mTAGName);
        mQueue.add(mCommonRequest);
    }
    
    /**
     * 通用json请求
     *
     * @param requestMethodName a {@code Method} of a http request class defined in {@code com.android.volley.Request}
     * @param mTAGName          请求标记
     * @param mUrl              请求的url路径参数
     * @param listener          成功响应监听
     * @param mErrorListener    “失败响应监听
     * @param mParam         请求的json参数
     */
    public void requestFunc(Context mContext, int requestMethodName, String mTAGName, String mUrl, Response.Listener<String> listener, Response.ErrorListener mErrorListener, final Map mParam, boolean isNeedRetry) {
        mCommonRequest = new CommonRequest(requestMethodName, mUrl, listener, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return mParam;
            }
        };

        // Custom timeouts apply only when retry is asked for and a positive "timeoutTime" is
        // stored; otherwise the queue's default policy and caching stay. Example: stored
        // timeoutTime 5000, timeoutWaitTime 0 and timeoutCount 2 give new DefaultRetryPolicy(5000,
        // 0, 2, 1), and caching is turned off.
        if (isNeedRetry) {
            if (SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "timeoutTime", 0) > 0){
                 int timeoutTime=SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "timeoutTime", 10000);
                 int timeoutWaitTime=SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "timeoutWaitTime", 0);
                 int timeoutCount=SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "timeoutCount", 0);
                 DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutTime,timeoutWaitTime,timeoutCount,1);
                 mCommonRequest.setRetryPolicy(retryPolicy);

                 mCommonRequest.setShouldCache(false);
             }
        }        
        mCommonRequest.setTag(mTAGName);

        // getBody encodes the params from getParams. Any exception while building or logging the
        // body is only logged, so the request is still queued below.
        try {
            L.i(true,"request body is : %1$s", new String(mCommonRequest.getBody()));
        } catch (Exception e){
            L.e(e, "bad body parameter");
        }

        mQueue.add(mCommonRequest);

    }

     /**
         * 通用json请求ADD
         *
         * @param requestMethodName a {@code Method} of a http request class defined in {@code com.android.volley.Request}
         * @param mTAGName          请求标记
         * @param mUrl              请求的url路径参数
         * @param listener          成功响应监听
         * @param mErrorListener    “失败响应监听
         * @param mParam         请求的json参数
         */
        public void requestFunc(Context mContext, int requestMethodName, String mTAGName, String mUrl, Response.Listener<String> listener, Response.ErrorListener mErrorListener, final Map mParam,
                                final Map<String, String> headers, boolean isNeedRetry) {
            // Same as the other requestFunc, but getHeaders is overridden too;
            // RequestManager.getAdContent calls this overload with an empty header map and no
            // retry.
            mCommonRequest = new CommonRequest(requestMethodName, mUrl, listener, mErrorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return mParam;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }
            };

            // Same rule as above: the custom policy and no caching only when retry is asked for
            // and a positive "timeoutTime" is stored.
            if (isNeedRetry) {
                if (SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "timeoutTime", 0) > 0){
                    int timeoutTime=SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "timeoutTime", 10000);
                    int timeoutWaitTime=SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "timeoutWaitTime", 0);
                    int timeoutCount=SharedPreferenceUtils.getValueOfSharedPreferences(mContext, "timeoutCount", 0);
                    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutTime,timeoutWaitTime,timeoutCount,1);
                    mCommonRequest.setRetryPolicy(retryPolicy);

                    mCommonRequest.setShouldCache(false);
                }
            }
            mCommonRequest.setTag(mTAGName);

            // The body is logged before queueing; a failure here is only logged and does not stop
            // the request.
            try {
                L.i(true,"request body is : %1$s", new String(mCommonRequest.getBody()));
            } catch (Exception e){
                L.e(e, "bad body parameter");
            }

            mQueue.add(mCommonRequest);

        }

    /**
     * The report URL the ad config gives ("repoUrl"), else the report gateway.
     */
    private static String getRepoUrl() {
        // Reads sContext, which getInstance sets before any instance exists; the built-in default
        // is used when no "repoUrl" is stored.
        return SharedPreferenceUtils.getValueOfSharedPreferences(sContext, "repoUrl", "https://report-gateway.example/api/log");
    }

    /**
     * Returns the shared queue, which stays null until getInstance has run once.
     */
    public static RequestQueue getRequestQueue() {
        return mQueue;
    }


    /**
     * 对外广告上报（提供给app上报广告相关数据以及用户与广告交互行为数据）
     *
     * @param listener       成功响应监听
     * @param mErrorListener “失败响应监听
     * @param mParam         请求的json参数
     */
    public void requestRepoPost(Response.Listener<String> listener, Response.ErrorListener mErrorListener, final JSONObject mParam) {

        // method 8: request whose body comes from getGzipOutput()
        StringRequest stringRequest = new StringRequest(8, getRepoUrl(), listener, mErrorListener) {
            // The headers declare the body as gzip-encoded JSON and ask for the connection to be
            // closed after the reply.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Connection", "close");
                headers.put("Content-Type", "application/json");
                headers.put("Content-Encoding", "gzip");
                return headers;
            }

            @Override
            public String getGzipOutput() {
                String body = mParam.toString();
                if(BuildConfig.DEBUG) {
                    L.i(true,"repoAdEvent requestRepoPost body:"+body);
                }
                return body;
            }
        };

        // Fire and forget: the outcome reaches only listener or mErrorListener, and since no tag
        // is set the request can't be cancelled by tag.
        mQueue.add(stringRequest);
    }

    /**
     * Blocking version of requestRepoPost with the same URL, headers and body. The RequestFuture
     * serves as both listeners, and the calling thread waits on it, so call this off the main
     * thread. Returns true once any response string arrives, and false on interruption, on an
     * error reply (ExecutionException) or after 300 seconds.
     */
    public boolean requestSynRepoPost(final JSONObject mParam) {

        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(8, getRepoUrl(), future, future){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Connection", "close");
                headers.put("Content-Type", "application/json");
                headers.put("Content-Encoding", "gzip");
                return headers;
            }

            @Override
            public String getGzipOutput() {
                String body = mParam.toString();
                if(BuildConfig.DEBUG) {
                    L.i(true,"repoAdEvent requestSynRepoPost body:"+body);
                }
                return body;
            }

        };
        mQueue.add(stringRequest);

        try {
            // The response text isn't checked; any successful reply counts as sent.
            String response = future.get(300, TimeUnit.SECONDS); // this will block
            if(BuildConfig.DEBUG) {
                L.i(true,"repoAdEvent requestSynRepoPost response:"+response);
            }
            return true;

        } catch (InterruptedException e) {
            if(BuildConfig.DEBUG) {
                L.e(true,"repoAdEvent requestSynRepoPost error:InterruptedException");
            }
            return false;
        } catch (ExecutionException e) {
            if(BuildConfig.DEBUG) {
                L.e(true,"repoAdEvent requestSynRepoPost error:ExecutionException --VolleyError6");
            }
            return false;
        } catch (TimeoutException e) {
            if(BuildConfig.DEBUG) {
                L.e(true,"repoAdEvent requestSynRepoPost error:TimeoutException");
            }
            return false;
        }

    }
}
