/*
 * Adapts the shared DefaultNativeAdMannager to the INativeAdloader interface. Results reach the
 * listener given to registerNativeListener, which is forwarded to the manager, not the listener
 * passed to loadAd. So registerNativeListener must come before loadAd. loadAd also sets the
 * context and session id used by show and click events, so it must run before registerNativeAdview
 * or any click. getAd and the event reports read whatever ad the manager picked most recently.
 * Clicks on any view in the registered tree report a click and then open the store or a browser,
 * depending on the ad type.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.adsdk.ads.entity.DefaultNativeData;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.Constants;
import com.zalvilor.android.adsdk.ads.internal.JSONParser;
import com.zalvilor.android.adsdk.ads.internal.report.RepoIAClick;
import com.zalvilor.android.adsdk.ads.internal.report.RepoIAShow;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.util.Tools;

import java.util.Map;
import java.util.UUID;

/**
 *@描述：    当HawkAd 服务端SDK获取不到广告时的默认SDK获取广告。
 */

public class DefaultNativeAdloader implements INativeAdloader, View.OnClickListener, View.OnTouchListener {
//////////////////////////////属性相关////////////////////////////////////
    public final String TAG = "DefaultNativeAdMannager";
    private DefaultNativeData mDefaultNativeData;
    private Context mContext;

    private DefaultNativeAdMannager mDefaultNativeAdMannager;
    private View mAdView;

    private JSONParser mParser;
    private HkNativeAdListener mHkNativeAdListener;

    private String sessionId;
    private String unitId;

///////////////////////////构造///////////////////////////////////////
    public DefaultNativeAdloader(Context context, String adUnitId){
        this.unitId = adUnitId;
        mParser = JSONParser.getInstance();
        // Every loader shares the same manager instance, so picks, the converted ad and the
        // listener are common to all loaders.
        mDefaultNativeAdMannager = DefaultNativeAdMannager.getInstance(context);
    }

//////////////////////////////获取广告相关///////////////////////////////////

    @Override
    public boolean loadAd(@NonNull Context context, @NonNull Map adInfo, Class<HawkNativeAdapter> adapterClass, @NonNull HkNativeAdListener listener) {
        mContext = context;
        // The session id is a name-based UUID built from the current time in milliseconds, so two
        // loads in the same millisecond share an id.
        sessionId = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();
        mDefaultNativeAdMannager.loadAd(context);
        // Returns true as soon as the request or cache read is started. Success or failure is
        // reported later through the registered listener.
        return true;
    }

    /**
     * 若mDefaultNativeAdMannager内部获取广告失败，此处为null
     * @return
     */
    @Override
    public INativeAd getAd() {
        // May return an ad converted for another loader, or one left over from an earlier load,
        // because the manager keeps only the latest one.
        return mDefaultNativeAdMannager != null ? mDefaultNativeAdMannager.getHawkNativeAd() : null;
    }

    @Override
    public void registerNativeAdview(View view) {
        // A show event is reported only when the manager holds a picked ad, but the click and
        // touch listeners are attached either way.
        if(mDefaultNativeAdMannager != null && mDefaultNativeAdMannager.getDefaultNativeData() != null) {
            EventTrace.getInstance(mContext, false).repoEvent(new RepoIAShow(unitId, mDefaultNativeAdMannager.getDefaultNativeData().getAdId(), sessionId));
        }

        mAdView = view;
        setListener(mAdView, this, this);
    }

    @Override
    public void registerNativeListener(HkNativeAdListener listener) {
        mHkNativeAdListener = listener;

        if(mDefaultNativeAdMannager != null){
            mDefaultNativeAdMannager.setHkNativeAdListener(listener);
        }
    }

    @Override
    public void unregisterView() {
        // Removes the click and touch listeners from the whole tree. mAdView stays referenced.
        if(mAdView != null){
            setListener(mAdView, null, null);
        }
    }

    /**
     * 递归为视图及其所有子视图设置点击和触摸监听
     */
    private void setListener(View adView, View.OnClickListener clinklistener, @Nullable View.OnTouchListener touchListener){
        if(adView == null){
            return;
        }
        // Attached to every view in the tree, so a tap on any child also reaches onClick.
        adView.setOnClickListener(clinklistener);
        adView.setOnTouchListener(touchListener);
        if(adView instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup)adView;
            for(int i = 0; i < viewGroup.getChildCount(); i++){
                View view = viewGroup.getChildAt(i);
                setListener(view, clinklistener, touchListener);
            }
        }
    }

    @Override
    public String getDigits() {
        return "";
    }

    @Override
    public void onClick(View v) {
        if(mHkNativeAdListener != null){
            mHkNativeAdListener.onAdClick();
        }

        if(mDefaultNativeAdMannager != null){
            // Reads the ad the manager holds at click time. If another load ran after the view was
            // registered, this can be a different ad from the one shown.
            mDefaultNativeData = mDefaultNativeAdMannager.getDefaultNativeData();
        }
        if(mDefaultNativeData != null){
            EventTrace.getInstance(mContext, false).repoEvent(new RepoIAClick(unitId, mDefaultNativeData.getAdId(), sessionId));
            // INSTALL ads open the store for the click target and package name, with
            // "com.android.vending" as the store package. CONTENT ads open the browser only when
            // the target is non-empty. Any other type only reports the click.
            if(mDefaultNativeData.getType() == Constants.AdType.INSTALL.getId()){
                if(mDefaultNativeData.getMateriel() != null) {
                    Tools.openStore(mContext, mDefaultNativeData.getMateriel().getClickTarget(), mDefaultNativeData.getPackageName(), "com.android.vending");
                }
            }else if(mDefaultNativeData.getType() == Constants.AdType.CONTENT.getId()){
                if(mDefaultNativeData.getMateriel() != null && !TextUtils.isEmpty(mDefaultNativeData.getMateriel().getClickTarget())) {
                    Tools.openBrowser(mContext, mDefaultNativeData.getMateriel().getClickTarget());
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view still handles it and onClick
        // can fire.
        return false;
    }
}
