/*
 * Runs a fallback chain of interstitial ad requests across the configured platforms. excute stores
 * the ad unit and a platform id to skip, and getPlatform reads the unit's JSON settings. It then
 * selects a platform and passes it to the subclass's load while a Handler timer watches for a
 * timeout. A reported failure or an expired timer removes that platform from the working list and
 * requests the next; onAdLoaded stops the timer. The working list is a copy of the full sorted
 * list and is refilled whenever getPlatform finds it empty.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.SdkConfig;
import com.zalvilor.android.adsdk.ads.util.AdLogger2;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformSelector;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformListBuilder;
import com.zalvilor.android.adsdk.ads.mediator.platform.JsonUtil;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformInfo;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public  abstract class TacticsInterstitial {
    private final static int SWITCH_PLATFORM = 1;
    private final static int PROLAOD = 2;//预加载
    private final static int WAITTIME = 4; //加载超时
    /**
     * Full sorted list built once from config; only adapter-less platforms are removed, so it can
     * refill the working list.
     */
    private List<PlatformInfo> mPlatForms;
    /**
     * Platforms still untried in this round; failures and timeouts remove entries only here.
     */
    private List<PlatformInfo> mSwitchPlatForms;
    private boolean isJoinNextRandomFailed;

    private String json;
    private boolean isReport = false;//是否直接上报
    /**
     * Configured seconds until initData scales it by 1000; afterwards the timeout in milliseconds.
     */
    private int mWaitTime;
    private Context mContext;
    private Integer mPlatformIdShouldIgnored;
    private String mAdUnid;
    /**
     * Most recent selection; the timer fails this platform, and onLoadFail treats null as nothing
     * started.
     */
    private PlatformInfo lastPlatform;
    private boolean inited;//是否已初始化它的数据

    public TacticsInterstitial() {
        this.mPlatformIdShouldIgnored = null;
    }
    public void excute(Context mContext, String mAdUnid, Integer mPlatformIdShouldIgnored,int[] platformIds ) {
        this.mContext = mContext;
        this.mAdUnid = mAdUnid;
        this.mPlatformIdShouldIgnored = mPlatformIdShouldIgnored;

        getPlatform(platformIds);
    }

    public void excute(Context mContext, String mAdUnid, Integer mPlatformIdShouldIgnored) {
        excute(mContext,mAdUnid,mPlatformIdShouldIgnored,null);
    }

    public  void getPlatform(int[] platformIds) {

        //容错 判断它的初始化情况
        if(!inited){
            // inited takes initData's result, so a missing config or ad unit is read again, and
            // reported again through onError, on each later call until it succeeds.
            inited = initData(platformIds);
        }

        // Refilled only when empty, so a new call resumes the current round and restarts from the
        // full list once every candidate has failed.
        if (mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0) {
            if(mPlatForms != null)
            mSwitchPlatForms = cloneOnePlatForms(mPlatForms);
        }


        excuteLoad(getPlatFormClazz());
    }


    //处理广告请求
    private boolean excuteLoad(PlatformInfo info) {

        // Null means no platform was selectable; the false result tells onLoadFail the chain is
        // exhausted.
        if (info == null ) {
            return false;
        }

        load(info);


        if (SdkConfig.debug) {
            AdLogger2.debug("执行广告请求 -->" + info.toString());
        }
        AdLogger2.info("已发起广告请求");
        // Clearing first leaves a single timeout pending, so an earlier platform's timer cannot
        // fail this request.
        mHandler.removeCallbacksAndMessages(null);
        // A zero mWaitTime posts the timeout with no delay.
        mHandler.sendEmptyMessageDelayed(WAITTIME, mWaitTime);

        return true;
    }



    public abstract void load(PlatformInfo info);



    private boolean initData(int[] platformIds ) {
        // A JSON object keyed by ad unit id; each unit's value is parsed again as JSON with
        // waitTime, isReport and levSdk.
        json = PrefUtil.getString(mContext, "space", "");
        if (SdkConfig.debug) {
            AdLogger2.debug("数据 ==" + json);
        }
        if (TextUtils.isEmpty(json)) {
            AdLogger2.warn( "未找到此应用的数据配置");
            onError(10);
            return false;
        }

        JSONObject spaces = JsonUtil.parse(json);
        String space = JsonUtil.getString(spaces, mAdUnid);
        if (TextUtils.isEmpty(space)) {
            AdLogger2.info( "广告位ID: " + mAdUnid + " 不存在");
            onError(11);
            return false;
        }

        spaces = JsonUtil.parse(space);


        // Config supplies the wait only while mWaitTime is unset; for example waitTime 3 becomes
        // 3000 ms, and a negative value becomes 0.
        if (mWaitTime == 0)
            mWaitTime = JsonUtil.getInt(spaces, "waitTime");

        mWaitTime = mWaitTime < 0 ? 0 : mWaitTime;
        mWaitTime *= 1000;

        isReport = JsonUtil.getInt(spaces, "isReport") != 0 ? true : false;


        String levSdk = JsonUtil.getString(spaces, "levSdk");

        // Built once, from levSdk plus platformIds when given, then sorted by PlatformInfo's
        // natural order.
        if (mPlatForms == null) {
            if( platformIds != null) {
                mPlatForms = PlatformListBuilder.build(levSdk, mAdUnid ,platformIds);
            }else{
                mPlatForms = PlatformListBuilder.build(levSdk, mAdUnid);
            }
            Collections.sort(mPlatForms);
        }

        return true;
    }


    //获取广告平台
    private PlatformInfo getPlatFormClazz() {
        PlatformInfo info;
        if ((mSwitchPlatForms != null && mSwitchPlatForms.size() > 0)) {

            if (SdkConfig.debug) {
                AdLogger2.info("可选择的平台有: " + mSwitchPlatForms.toString());
            }

            // The selector receives the id to ignore and returns null when nothing can be chosen.
            info = PlatformSelector.select(mSwitchPlatForms, this.mPlatformIdShouldIgnored);

            if (info == null) {

                AdLogger2.info( "没有可用的广告平台，忽略平台:\t"
                        + this.mPlatformIdShouldIgnored);

                return null;
            }

            // Preload-type entries skip the lookup; others get an adapter class resolved from
            // their platform id.
            if (info == null || info.getType() != PROLAOD) {
                Class adapterClazz = HawkAdPlatform.getAdapterClass(info.getPlatformId());
                info.setAdapterClass(adapterClazz);
                if (SdkConfig.debug) {

                    AdLogger2.debug("getPlatFormClazz -->" + info.toString() + "  adapterClazz=" + adapterClazz);
                }
                // Without an adapter the platform leaves both lists, so refills never restore it,
                // and selection is retried on what remains.
                if (adapterClazz == null) {
                    removePlatForm(mSwitchPlatForms, info.getPlatformId());
                    removePlatForm(mPlatForms, info.getPlatformId());
                    return getPlatFormClazz();
                }
            }

            info.setReport(isReport);
            lastPlatform = info;

            AdLogger2.info("选择了平台: " + info.getName());

            return info;
        } else {

            AdLogger2.info("没有找到注册的广告平台");
            return null;
        }


    }


    public abstract void onError(@ErrorCode int errorCode);

    /**
     * Created with the current thread's Looper, so this object needs a thread that has one; the
     * timeout runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case WAITTIME:
                    AdLogger2.warn("插屏广告请求超时,请检查网络" + lastPlatform.getName());

                    timeOutFail(lastPlatform);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cancels pending messages, removes the platform from this round, calls onTimeout, then
     * requests the next selectable platform.
     */
    private void timeOutFail(PlatformInfo info) {
        if (SdkConfig.debug) {
            AdLogger2.debug(" onloadfail 加载失败：" + info);
        }

        if(info == null)return;
        mHandler.removeCallbacksAndMessages(null);
        removePlatForm(mSwitchPlatForms, info.getPlatformId());
        onTimeout(info);
        excuteLoad(getPlatFormClazz());

    }
    public abstract void onTimeout(PlatformInfo info);


    private void loadFail(PlatformInfo info) {
        onLoadFail(info);
    }

    /**
     * True means the chain has ended (no platform was ever chosen, or none remains); false means
     * another request was issued.
     */
    public boolean onLoadFail(PlatformInfo info) {


        AdLogger2.debug(" onloadfail 加载失败：" + info);
        if (lastPlatform == null) {
            return true;
        }
        mHandler.removeCallbacksAndMessages(null);
        removePlatForm(mSwitchPlatForms, info.getPlatformId());

        if (!excuteLoad(getPlatFormClazz())) {
            return true;
        }
        return false;
    }

    public boolean isAllFail(){
        return mSwitchPlatForms == null || mSwitchPlatForms.size() <=0;

    }



    /**
     * Only the first entry with the id is removed; empty lists and ids of zero or less are left
     * alone.
     */
    private synchronized void removePlatForm(List<PlatformInfo> allPlatFormList, int key) {
        //判断集合为不为空
        if (SdkConfig.debug) {
            AdLogger2.debug("移除前的平台" + allPlatFormList.toString());
        }
        if (allPlatFormList == null || allPlatFormList.size() <= 0 || key <= 0) {
            return;
        }
        Iterator<PlatformInfo> iterator = allPlatFormList.iterator();

        while (iterator.hasNext()) {
            PlatformInfo info = iterator.next();
            if (info.getPlatformId() == key) {
                iterator.remove();
                break;
            }
        }
        AdLogger2.info("已移除失败平台,当前供选择平台剩余 " + allPlatFormList.size() + " 个");

    }
    /**
     * Shallow copy: the entries are shared, but removals from the copy do not touch the source
     * list.
     */
    private List<PlatformInfo> cloneOnePlatForms(List<PlatformInfo> platForm) {
        List<PlatformInfo> clonePlatForms = new ArrayList<>();
        clonePlatForms.addAll(platForm);
        return clonePlatForms;
    }

    /**
     * Stops the timeout so a loaded platform is not later counted as failed.
     */
    public  void onAdLoaded() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);

    }
}
