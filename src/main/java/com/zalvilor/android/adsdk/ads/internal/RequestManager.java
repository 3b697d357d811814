/*
 * Lets ad code fetch ad content and send report events through OpenAPIClient. getAdContent merges
 * the SDK's default parameters with the caller's and posts them through OpenAPIClient.requestFunc.
 * repoAdEvent asks a ReportEvent for its JSON and hands it to OpenAPIClient.requestRepoPost. A
 * single instance keeps the context from its first getInstance call, and both methods do nothing
 * when that context is null.
 */
package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.internal.report.ReportEvent;
import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function play on 广告SDK请求管理中心
 */
public class RequestManager {


    private static RequestManager sRequestManager;
    private static String userAgentStr;
    private Context mContext;
    private String ADSDK_REQUEST_TAG = "adSdk_request_tag";

    private String appId = "";

    private RequestManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The first call's context is kept and later contexts are ignored; a null first context makes
     * both request methods return without sending.
     */
    public static RequestManager getInstance(Context mContext) {
        if (sRequestManager == null) {
            sRequestManager = new RequestManager(mContext);
        }

        return sRequestManager;
    }

    /**
     * 网络请求获取content列表
     *
     * @param url          路径
     * @param params       参数表
     * @param successCallback 成功结果回调
     * @param mErrorListener  失败结果回调
     */
    public void getAdContent(Context context, String ADSDK_REQUEST_TAG, String url, Map<String, String> params, Response.Listener successCallback, Response.ErrorListener mErrorListener) {
        // With no stored context the call returns at once, and neither callback ever fires.
        if (mContext != null) {
            Map<String, String> mParams = new HashMap<String, String>();
            //添加默认请求参数
            mParams.putAll(Tools.getDefaultParams(mContext));
            //添加自定的网络请求参数
            if (params != null) {
                // Caller params are added after the defaults, so on a duplicate key the caller
                // wins: default "a"="1" plus caller "a"="2" sends "a"="2".
                mParams.putAll(params);
            }
            // The empty header map goes to the headers overload, and retry is false, so stored
            // timeout settings are never read for ad content.
            Map<String, String> headers = new HashMap<String, String>();

            // 1: POST
            OpenAPIClient.getInstance(mContext).requestFunc(context, 1, ADSDK_REQUEST_TAG, url, successCallback, mErrorListener, mParams, headers, false);
        }
    }


    /**
     * 广告上报(数据上报(用户和广告的交互行为数据))
     *
     * @param mRepoAdEvent 接口类实例[广告上报映射类(数据上报(用户和广告的交互行为数据))]
     */
    public void repoAdEvent(ReportEvent mRepoAdEvent, Response.Listener mListener, Response.ErrorListener mErrorListener) {
        final JSONObject repoJSON;
        if (mContext != null) {
            // The event builds its payload from the stored context; the reply arrives later at
            // mListener or mErrorListener.
            repoJSON = mRepoAdEvent.getParams(mContext);
            OpenAPIClient.getInstance(mContext).requestRepoPost(mListener, mErrorListener, repoJSON);

        }
    }

}
