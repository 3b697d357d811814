/*
 * Drives a banner ad inside a host view group. The unit id and size come from layout attributes or
 * constructor arguments, and the server view URL comes from stored preferences. Loading is handed
 * to a BannerTactics, which offers platforms one at a time through fetcherADFromPlatForm. Port
 * type 2 fetches HTML from serverAdUrl and renders it in an AdWebview; any other type loads
 * through a MediatorAdView with the adapter class that HawkAdPlatform maps to the platform id.
 * Both paths report back to the tactics with loadAdSuccess or loadFail, and failure reaches the
 * listener only once isAllFail holds.
 */
package com.zalvilor.android.adsdk.ads.core;

import android.Manifest;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.zalvilor.android.adsdk.R;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkAdRequest;
import com.zalvilor.android.adsdk.ads.HkAdSize;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.OpenAPIClient;
import com.zalvilor.android.adsdk.ads.internal.RequestManager;
import com.zalvilor.android.adsdk.ads.internal.report.RepoClick;
import com.zalvilor.android.adsdk.ads.internal.report.RepoClose;
import com.zalvilor.android.adsdk.ads.internal.report.RepoFailed;
import com.zalvilor.android.adsdk.ads.internal.report.RepoRequest;
import com.zalvilor.android.adsdk.ads.internal.report.RepoShow;
import com.zalvilor.android.adsdk.ads.internal.report.RepoSuccess;
import com.zalvilor.android.adsdk.ads.mediator.BannerTactics;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.MediatorAdView;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BaseAdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.util.PlatFormAlgEntity;
import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.net.VolleyError;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;
import com.zalvilor.android.adsdk.ads.view.AdWebview;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdController{
    private static final String TAG = "AD_REQUESST_TAG";
    private Context mContext;
    private HkAdSize mHkAdSize;
    private String adSizeStr;
    /**
     * Written only by hasChange(HkAdSize), which stores its latest comparison result here as well
     * as returning it.
     */
    private boolean hasChange = false;
    private Location mLocation;
    /**
     * Only initAttribute assigns this, from the "viewUrl" key of the stored "adApi" JSON, so with
     * the string constructor it keeps its default value.
     */
    private String serverAdUrl;
    private String mAdUnitId;
    private String appId;
    private HkAdListener mHkAdListener;
    private AdWebview mAdWebview;
    private ViewGroup mViewGroup;

    private HkAdRequest mHkAdRequest;

    /**
     * Read from the "cssnId" preference on each loadAd that passes the init-config check.
     */
    private String cSessionId;
    /**
     * Regenerated for every platform attempt in fetcherADFromPlatForm, so request, success,
     * failure, show, close and click events of one attempt share it.
     */
    private String sessionId;

    private BannerTactics mBannerTactics;
    /**
     * The platform currently being tried; set before its request goes out and read by the
     * callbacks when they build report events.
     */
    private PlatFormAlgEntity curPlatForm;

    private MediatorAdView mMediatorAdView;
    /**
     * Set when a request is sent; onAdLoaded subtracts it from endTime for the load duration, e.g.
     * 1000 and 1350 give 350 ms in RepoSuccess.
     */
    private long startTime;
    private long endTime;


    /**
     * Attributes are read before initTactics so the BannerTactics is built with the unit id from
     * the layout.
     */
    public AdController(ViewGroup mViewGroup, AttributeSet attrs) {
        this.mViewGroup=mViewGroup;
        this.mContext = mViewGroup.getContext();
        initAttribute(attrs);
        initTactics();
    }

    public AdController(ViewGroup mViewGroup,@NonNull String adSizeStr,@NonNull String unitId) {
        this.mViewGroup=mViewGroup;
        this.mContext = mViewGroup.getContext();
        this.mAdUnitId=unitId;
        this.adSizeStr=adSizeStr;
        HkAdSize size = HkAdSize.getAdSize(adSizeStr);
        setHkAdSize(size);
        // BannerTactics receives the unit id now; a later setAdUnitId rebuilds it with the new id.
        initTactics();
    }

    /**
     * Reads hkAdUnitId and hkAdSize from the ads styleable; the size is applied only for a
     * non-empty string, so an absent attribute leaves mHkAdSize unset.
     */
    private void initAttribute(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.ads);
            if(ta!=null) {
                this.mAdUnitId = ta.getString(R.styleable.ads_hkAdUnitId);
                this.adSizeStr=ta.getString(R.styleable.ads_hkAdSize);
                if (this.adSizeStr != null && !"".equals(adSizeStr)) {
                    HkAdSize size =HkAdSize.getAdSize(adSizeStr);
                    setHkAdSize(size);
                }
                // Recycling comes after both reads, because the TypedArray must not be used once
                // returned.
                ta.recycle();
            }
        }
        // The stored API config is read even when attrs is null; a missing "viewUrl" key leaves
        // serverAdUrl unchanged, and malformed JSON is only logged.
        String adApi= SharedPreferenceUtils.getValueOfSharedPreferences(mContext,"adApi","");
        if(!TextUtils.isEmpty(adApi)){
            try {
                JSONObject apiJsonObject=new JSONObject(adApi);
                if(apiJsonObject.has("viewUrl")){
                    this.serverAdUrl=apiJsonObject.getString("viewUrl");
                }
            } catch (JSONException e) {
                L.e_r("parse native server url error");
            }
        }
    }


    /**
     * Any previous webview is destroyed before a new one replaces it. The new one gets the current
     * listener, and without a size it gets neither unit id nor size and is not resumed.
     */
    private synchronized void initWebView()
    {
        if(mAdWebview!=null) {
            mAdWebview.destroy();
        }
        mAdWebview=new AdWebview(mContext);
        if(mHkAdListener!=null) {
            mAdWebview.setHkAdListener(mHkAdListener);
        }
        if(mHkAdSize!=null) {
            mAdWebview.setUnitId(getAdUnitId());
            mAdWebview.setHkAdSize(mHkAdSize);
            mAdWebview.resume();
            mAdWebview.resumeTimers();
        }else{
            L.e_r("ad size can not be null");
        }
    }

    /**
     * The tactics are rebuilt only when they already exist; the old instance is destroyed before
     * initTactics overwrites the field.
     */
    public void setAdUnitId(String adUnitId) {
        this.mAdUnitId = adUnitId;
        if(mBannerTactics!=null){
            mBannerTactics.destory();
            initTactics();
        }
    }

    /**
     * Only stored: an existing webview keeps its old size until initWebView runs again, while
     * getParams uses the new one on the next request.
     */
    public void setHkAdSize(HkAdSize mHkAdSize) {
        this.mHkAdSize=mHkAdSize;
    }

    /**
     * Only a webview that already exists gets the listener here; initWebView passes it to new ones.
     */
    public void setHkAdListener(HkAdListener hkAdListener) {
        this.mHkAdListener = hkAdListener;
        if(mAdWebview!=null){
            mAdWebview.setHkAdListener(hkAdListener);
        }
    }

    public HkAdListener getHKAdListener() {
        return mHkAdListener;
    }

    public HkAdSize getHkAdSize() {
        return mHkAdSize;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Checks run in order: unit id present, "is_init_config" true, then "adSwitch" non-zero. An
     * adSwitch of 0 returns silently with no listener callback, but the request is still stored
     * for getParams.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public void loadAd(HkAdRequest adRequest) {
        this.mHkAdRequest=adRequest;
        if(mAdUnitId!=null) {
            //check init config
            boolean isInitConfig= SharedPreferenceUtils.getValueOfSharedPreferences(mContext,"is_init_config",false);
            if(isInitConfig) {
                final int adSwitch = SharedPreferenceUtils.getValueOfSharedPreferences(mContext,"adSwitch",0);
                appId=SharedPreferenceUtils.getValueOfSharedPreferences(mContext,"app_id","NIL");
                cSessionId=SharedPreferenceUtils.getValueOfSharedPreferences(mContext,"cssnId","");
                if (adSwitch != 0) {
                    excuteAdRequest();
                }
            }else{
                L.e_r("init config data fail");
            }
        }else{
            L.e_r("Ad unitId is null");
        }
    }

    /**
     * The tactics answer by calling fetcherADFromPlatForm for each platform they choose to try.
     */
    private void excuteAdRequest() {
        mBannerTactics.loadAd();
    }

    /**
     * An invalid serverAdUrl counts as a platform failure. Without a size it does nothing, which
     * does not reach the listener.
     */
    private void requestAdFromServer(){
        if(URLUtil.isValidUrl(serverAdUrl)) {
            if (mHkAdSize != null) {
                // Captured by the success handler, so the webview is stamped with the time the
                // request went out rather than when the response arrived.
                final long requestStartTime = System.currentTimeMillis();
                Response.Listener mNativeListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        try {
                            if (!TextUtils.isEmpty(content)) {
                                L.i_r("Ad request success");
                                // The webview is created lazily on the first non-empty response
                                // and reused by later ones.
                                if (mContext != null && mAdWebview == null) {
                                    initWebView();
                                }
                                showBannerAdView();
                                mAdWebview.setStarttime(requestStartTime);
                                if (mHkAdListener != null) {
                                    mHkAdListener.onAdLoaded();
                                }
                                if(mBannerTactics!=null) {
                                    mBannerTactics.loadAdSuccess();
                                }
                                mAdWebview.setSessionId(sessionId);
                                mAdWebview.setcSessionId(cSessionId);
                                mAdWebview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                            } else {
                                if(mBannerTactics!=null) {
                                    mBannerTactics.loadFail();
                                    if (mHkAdListener != null&&mBannerTactics.isAllFail()) {
                                        mHkAdListener.onAdFailedLoad(4);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            L.e(ex);
                        }
                    }
                };

                Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A null error skips everything, so the tactics are not told of the
                        // failure.
                        if (volleyError != null) {
                            try {
                                if(mBannerTactics!=null) {
                                    mBannerTactics.loadFail();
                                }
                                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                                    // The error body is logged as a string built from the raw
                                    // response bytes.
                                    L.e_r("Ad request error : %1$s", new String(volleyError.networkResponse.data));
                                } else {
                                    L.e_r("Ad request error");
                                }
                                if (mHkAdListener != null&&mBannerTactics.isAllFail()) {
                                    mHkAdListener.onAdFailedLoad(4);
                                    L.e_r("所有平台都已失败,通知接入方处理");
                                }
                            } catch (Exception ex) {
                                L.e(ex);
                            }
                        }
                    }
                };

                if(mAdWebview!=null){
                    mAdWebview.setStarttime(requestStartTime);
                }
                // A "?" is appended to the server URL and the parameters go separately as a map.
                // TAG is also the tag destory cancels through OpenAPIClient.cancelRequestByTAG.
                RequestManager.getInstance(mContext).getAdContent(mContext, TAG, serverAdUrl + "?", getParams(), mNativeListener, mErrorListener);
                //ad request haikang
                startTime=System.currentTimeMillis();
                EventTrace eventTrace=  EventTrace.getInstance(mContext,false);
                // The server path reports 2 as the first argument, while the mediator path passes
                // the platform id.
                eventTrace.repoEvent(new RepoRequest(2, mAdUnitId,curPlatForm.getUnid(), sessionId, 4, false));

            }else{
                L.e_r("ad size can not be null");
            }
        }else{
            L.e_r("Ad server url is invalid");
            // Handled from a posted task, like the network failures: run here, loadFail would
            // start the next platform inside this call, and a failure handler further up the
            // stack would tell the listener a second time once all have failed.
            final BannerTactics tactics = mBannerTactics;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The check skips the failure if setAdUnitId replaced the tactics or destory
                    // cleared them after the task was posted.
                    if (tactics != null && tactics == mBannerTactics) {
                        tactics.loadFail();
                        if (mHkAdListener != null && tactics.isAllFail()) {
                            mHkAdListener.onAdFailedLoad(4);
                        }
                    }
                }
            });
        }
    }

    /**
     * True only when both sizes are non-null and their width or height differ in this context;
     * e.g. 320x50 against 320x100 gives true, and a null on either side gives false.
     */
    private boolean hasChange(HkAdSize mHkAdSize){
        if (null != this.mHkAdSize && null != mHkAdSize
                && (this.mHkAdSize.getHeight(mContext) != mHkAdSize.getHeight(mContext) || this.mHkAdSize
                .getWidth(mContext) != mHkAdSize.getWidth(mContext))) {
          this.hasChange=true;
        } else {
            this.hasChange=false;
        }
        return hasChange;
    }

    /**
     * Every key except "info" is always present: null appId, ssnId and cssnId become "NIL", a null
     * unit id becomes "", and a missing size sends 0 for adW and adH.
     */
    private Map<String, String> getParams() {
        Map<String, String> mapparams = new HashMap<String, String>();
        if (appId != null) {
            mapparams.put("appId", appId);
        } else {
            mapparams.put("appId", "NIL");
        }
        if (mHkAdSize != null) {
            mapparams.put("adW", String.valueOf(mHkAdSize.getWidth(mContext)));
            mapparams.put("adH", String.valueOf(mHkAdSize.getHeight(mContext)));
        } else {
            mapparams.put("adW", String.valueOf(0));
            mapparams.put("adH", String.valueOf(0));
        }
        if (mAdUnitId != null) {
            mapparams.put("spaceId", mAdUnitId);
        } else {
            mapparams.put("spaceId", "");
        }
        // With no request the last location is kept; a request whose location is null clears it,
        // so "info" is then omitted.
        if (mHkAdRequest != null) {
            mLocation = mHkAdRequest.getLocation();
        }
        if (mLocation != null) {
            // The value is latitude and longitude joined by "|", e.g. 31.2 and 121.5 give
            // "31.2|121.5".
            mapparams.put("info", String.valueOf(mLocation.getLatitude()) + "|" + String.valueOf(mLocation.getLongitude()));
        }
        if (sessionId != null) {
            mapparams.put("ssnId", sessionId);
        } else {
            mapparams.put("ssnId", "NIL");
        }
        if (cSessionId != null) {
            mapparams.put("cssnId", cSessionId);
        } else {
            mapparams.put("cssnId", "NIL");
        }
        return mapparams;
    }

    /**
     * Pauses the webview and the tactics; the mediator view gets no call here.
     */
    public void pause() {
        if(mAdWebview!=null) {
            mAdWebview.pause();
        }
        if(mMediatorAdView!=null){

        }
        if(mBannerTactics!=null){
            mBannerTactics.pause();
        }
    }
    public void resume() {
        if(mAdWebview!=null){
            mAdWebview.resume();
        }
        if(mBannerTactics!=null){
            mBannerTactics.resume();
        }

    }
    /**
     * Pending requests with TAG are cancelled while mContext is still set, and mContext is nulled
     * only after that. Mediator callbacks that still arrive then skip their event reports, because
     * each checks mContext first.
     */
    public void destory() {
        if(mAdWebview!=null) {
            mAdWebview.destroy();
        }
        if (mAdWebview != null) {
            mAdWebview = null;
        }
        if (mHkAdListener != null) {
            mHkAdListener = null;
        }
        if (mContext != null) {
            OpenAPIClient.getInstance(mContext).cancelRequestByTAG(TAG);
            mContext = null;
        }
        if (mBannerTactics != null) {
            mBannerTactics.destory();
            mBannerTactics = null;
        }

        if(mMediatorAdView!=null){
            mMediatorAdView.destory();
            mMediatorAdView=null;
        }

    }

    /**
     * Control webview show
     */
    public void show() {
        // Nothing happens without a view group. With one, the listener gets onAdShowed whether or
        // not an ad has loaded.
        if (mViewGroup != null) {
            mViewGroup.setVisibility(View.VISIBLE);
            if(mHkAdListener!=null) {
                mHkAdListener.onAdShowed();
            }
            if(mAdWebview!=null){
                mAdWebview.resume();
            }
        }
    }
    /**
     * Control webview hide
     */
    public void close() {
        L.i_r("Ad closed..");
        // The group is hidden and the webview paused, but the tactics keep running; pause stops
        // those.
        if (mViewGroup != null) {
            mViewGroup.setVisibility(View.GONE);
            if(mHkAdListener!=null) {
                mHkAdListener.onAdClosed();
            }
            if(mAdWebview!=null){
                mAdWebview.pause();
            }
        }
    }


    /**
     * Each call builds a new anonymous BannerTactics bound to the current mAdUnitId and overwrites
     * the field.
     */
    private void initTactics() {
        mBannerTactics=new BannerTactics(mContext,mAdUnitId) {
            @RequiresPermission(Manifest.permission.INTERNET)
            @Override
            public void fetcherADFromPlatForm(PlatFormAlgEntity platFormAlgEntity) {
                 // A null platform is ignored, so the tactics are neither advanced nor failed.
                 if(platFormAlgEntity!=null){
                     curPlatForm=platFormAlgEntity;
                     // A name-based UUID from the current millisecond; two attempts started in the
                     // same millisecond get the same id.
                     sessionId= UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();
                     if(platFormAlgEntity.getPortType()== 2){
                         requestAdFromServer();
                     }else {
                         // The mediator view is built once, on the first non-server platform, and
                         // reused for every later one.
                         if(mMediatorAdView==null){
                             initMediator();
                         }
                         Class adapterClass =HawkAdPlatform.getAdapterClass(platFormAlgEntity.getId());
                         if(adapterClass==null){
                            // A platform id with no adapter class counts as a failure and advances
                            // the tactics synchronously, inside this call.
                            loadFail();
                         }else {
                             HawkAdRequest request=new HawkAdRequest();
                             request.setTestDevice("YOUR_TEST_DEVICE_ID");
                             request.addNetWork(adapterClass, null);
                             mMediatorAdView.loadAd(request, platFormAlgEntity);
                             startTime=System.currentTimeMillis();
                             //第三方广告 请求通知
                             EventTrace eventTrace=  EventTrace.getInstance(mContext,false);
                             eventTrace.repoEvent(new RepoRequest(platFormAlgEntity.getId(), mAdUnitId,curPlatForm.getUnid(), sessionId, 4, platFormAlgEntity.isReport()));
                        }
                     }

                 }
            }

            @Override
            public void onError(@ErrorCode int errorCode) {
                if(mHkAdListener!=null){
                    mHkAdListener.onAdFailedLoad(errorCode);
                }

            }
        };
    }

    /**
     * The mediator takes adSizeStr as it is when created, so a later size change does not reach
     * it.
     */
    public void initMediator() {
        mMediatorAdView=new MediatorAdView(mContext);
        mMediatorAdView.setAdSize(adSizeStr);
        mMediatorAdView.setMeadiatorListener(new HawkAdapterListener() {
            @Override
            public void onAdLoaded(BaseAdAdapter adapter) {
                L.i_r(adapter.getSdkName()+" 广告拉取成功");
                endTime=System.currentTimeMillis();
                if (mContext!=null) {
                    RepoSuccess repoSuccess;
                    EventTrace eventTrace = EventTrace.getInstance(mContext, false);
                    // The duration uses startTime from the latest request, and the event type
                    // comes from the adapter's sdk type rather than the platform id.
                    repoSuccess = new RepoSuccess(adapter.getSdkType(), mAdUnitId, curPlatForm == null ? null : curPlatForm.getUnid(), sessionId,endTime-startTime, 4, curPlatForm.isReport());
                    eventTrace.repoEvent(repoSuccess);
                }
                // The view is attached before the listener and the tactics hear of the success, so
                // onAdLoaded runs with the ad already in the group.
                showBannerAdView();
                if (mHkAdListener!=null){
                    mHkAdListener.onAdLoaded();
                }
                if (mBannerTactics!=null){
                    mBannerTactics.loadAdSuccess();
                }
            }
            @Override
            public void onAdFailedToLoad(BaseAdAdapter adapter, @ErrorCode int errorCode) {
                L.e( "onAdFailedToLoad  >>>>>>>>>>>>>>>>>>>>>>>>"+adapter.getSdkName()+",errorCode :"+errorCode);
                if (mContext!=null) {
                    RepoFailed repoFailed;
                    if (adapter!=null){
                        EventTrace eventTrace = EventTrace.getInstance(mContext, false);
                        // Failure events are sent only when an adapter is given, but the tactics
                        // below advance either way.
                        repoFailed = new RepoFailed(adapter.getSdkType(), errorCode, mAdUnitId, curPlatForm == null ? null : curPlatForm.getUnid(), sessionId, 4, curPlatForm.isReport());
                        eventTrace.repoEvent(repoFailed);
                    }

                }
                if(mBannerTactics!=null) {
                   mBannerTactics.loadFail();
                    if (mHkAdListener != null&&mBannerTactics.isAllFail()) {
                        // The adapter error is mapped by ErrorCodeUtils using the current platform
                        // id, or 0 when none is set.
                        mHkAdListener.onAdFailedLoad(ErrorCodeUtils.convertErrorCode(errorCode,curPlatForm==null?0:curPlatForm.getId()));
                        L.e_r("所有平台都已失败,通知接入方处理");
                    }

                }


            }

            @Override
            public void onAdOpened(BaseAdAdapter adapter) {
                L.i("onAdOpened  >>>>>>>>>>>>>>>>>>>>>>>>"+adapter);
                if (mHkAdListener != null) {
                    // The listener hears of the opening before the show event is reported, and it
                    // is notified even when mContext is null.
                    mHkAdListener.onAdShowed();
                }
                if (mContext!=null&&adapter!=null){
                    RepoShow repoShow;
                    EventTrace eventTrace=  EventTrace.getInstance(mContext,false);
                    repoShow=new RepoShow(adapter.getSdkType(), mAdUnitId,curPlatForm==null?null:curPlatForm.getUnid(), sessionId, 4);
                    eventTrace.repoEvent(repoShow);
                }
            }

            @Override
            public void onAdClosed(BaseAdAdapter adapter) {
                if (mHkAdListener != null) {
                    mHkAdListener.onAdClosed();
                }
           L.i("onAdClosed   >>>>>>>>>>>>>>>>>>>>>>>>"+adapter.getSdkName());
                if (mContext!=null&&adapter!=null){
                    RepoClose repoClose;
                    EventTrace eventTrace=  EventTrace.getInstance(mContext,false);
                    // Unlike the show and click events, the close event carries the platform's
                    // isReport flag and no trailing 4.
                    repoClose=new RepoClose(adapter.getSdkType(), mAdUnitId,curPlatForm==null?null:curPlatForm.getUnid(), sessionId, curPlatForm.isReport());
                    eventTrace.repoEvent(repoClose);
                }
            }

            @Override
            public void onAdLeftApplication(BaseAdAdapter adapter) {

            }

            @Override
            public void onAdClicked(BaseAdAdapter adapter) {
                // Clicks are forwarded to the listener first, then reported with the adapter's sdk
                // type.
                if (mHkAdListener!=null){
                    mHkAdListener.onAdClicked();
                }
                if (mContext!=null&&adapter!=null){
                    RepoClick repoClick;
                    EventTrace eventTrace=  EventTrace.getInstance(mContext,false);
                    repoClick=new RepoClick(adapter.getSdkType(), mAdUnitId, curPlatForm==null?null:curPlatForm.getUnid(), sessionId, 4);
                    eventTrace.repoEvent(repoClick);
                }

            }
        });

    }
    /**
     * The webview branch runs only for a port type 2 platform whose webview exists. Every other
     * case, including a server platform without a webview, takes the mediator branch.
     */
    private void showBannerAdView(){
        if (mContext!=null&&curPlatForm!=null&&curPlatForm.getPortType() == 2&&mAdWebview!=null) {
            // The webview is sized to the ad size in pixels and centered in the group.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mHkAdSize.getWidthInPixels(mContext), mHkAdSize.getHeightInPixels(mContext));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Existing children are removed first, so the group holds only this ad view.
            mViewGroup.removeAllViews();
            mViewGroup.addView(mAdWebview, layoutParams);
            mViewGroup.setVisibility(View.VISIBLE);
        }else {
            if (mMediatorAdView!=null){
                mMediatorAdView.switchOtherView();
                // Children are cleared before the mediator view is added, so it is never added
                // twice to the same group.
                if (mViewGroup.getChildCount()>0){
                    mViewGroup.removeAllViews();
                }
                mViewGroup.addView(mMediatorAdView);
                mViewGroup.setVisibility(View.VISIBLE);
            }
          //第三方广告 展示通知
            if (mContext!=null&&curPlatForm!=null){
                EventTrace eventTrace=  EventTrace.getInstance(mContext,false);
                eventTrace.repoEvent(new RepoShow(curPlatForm.getId(), mAdUnitId,curPlatForm.getUnid(), sessionId, 4));
            }
        }
    }

}
