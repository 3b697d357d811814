/*
 * Runs a fallback chain of native ad requests across the configured platforms. excute stores the
 * ad unit and an optional platform id to skip, then getPlatform reads the unit's settings from
 * stored JSON once. It picks a platform and hands it to the subclass through load while a Handler
 * timer runs. A failure reported through onLoadFail, or the timer firing, drops that platform from
 * the working list and requests the next one, until none remain; onAdLoaded stops the timer. The
 * working list is a copy of the full sorted list and is refilled from it whenever getPlatform
 * finds it empty.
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

public abstract class NativeAdTactics {
    private final static int SWITCH_PLATFORM = 1;
    private final static int PROLAOD = 2;//预加载
    private final static int WAITTIME = 4; //加载超时
    /**
     * Full sorted platform list, built once from config; only platforms without an adapter class
     * are removed from it, so it is the source for refilling mSwitchPlatForms.
     */
    private List<PlatformInfo> mPlatForms;
    /**
     * Candidates not yet failed in the current round; failed or timed-out platforms are removed
     * only from this list.
     */
    private List<PlatformInfo> mSwitchPlatForms;
    private boolean isJoinNextRandomFailed;

    private String json;
    private boolean isReport = false;//是否直接上报
    /**
     * Holds the configured seconds until initData multiplies it by 1000; after that it is the
     * timeout delay in milliseconds.
     */
    private int mWaitTime;
    private Context mContext;
    private Integer mPlatformIdShouldIgnored;
    private String mAdUnid;
    /**
     * Platform chosen most recently; the timeout handler fails this one, and onLoadFail treats
     * null as no request having started.
     */
    private PlatformInfo lastPlatform;
    private boolean inited;//是否已初始化它的数据

    public NativeAdTactics() {
        this.mPlatformIdShouldIgnored = null;
    }

    public void excute(Context mContext, String mAdUnid, Integer mPlatformIdShouldIgnored, int[] platformIds ) {
        this.mContext = mContext;
        this.mAdUnid = mAdUnid;
        this.mPlatformIdShouldIgnored = mPlatformIdShouldIgnored;
        getPlatform(platformIds);
    }

    public void excute(Context mContext, String mAdUnid, Integer mPlatformIdShouldIgnored) {
        excute(mContext,mAdUnid,mPlatformIdShouldIgnored,null);
    }

    public void getPlatform( int[] platformIds) {

        //容错 判断它的初始化情况
        if(!inited){
            initData(platformIds);
            inited = true;
        }

        // Refilling only when empty means a new getPlatform call continues the current round, and
        // restarts from the full list only after every candidate has failed.
        if (mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0) {
            if(mPlatForms != null)
            mSwitchPlatForms = cloneOnePlatForms(mPlatForms);
        }


        excuteLoad(getPlatFormClazz());
    }


    //处理广告请求
    private boolean excuteLoad(PlatformInfo info) {

        // A null platform means nothing was selectable, and the false result tells onLoadFail that
        // the chain is exhausted.
        if (info == null ) {
            return false;
        }

        load(info);


        if (SdkConfig.debug) {
            AdLogger2.debug("执行广告请求 -->" + info.toString());
        }

        AdLogger2.info( "已发起广告请求");
        // Clearing first keeps a single timeout pending, so a stale timer from an earlier platform
        // cannot fail the new request.
        mHandler.removeCallbacksAndMessages(null);
        // With mWaitTime 0 (missing or negative config), the timeout message is posted with no
        // delay.
        mHandler.sendEmptyMessageDelayed(WAITTIME, mWaitTime);

        return true;
    }



    public abstract void load(PlatformInfo info);



    private boolean initData(int[] platformIds ) {

        // The stored value is a JSON object keyed by ad unit id; each unit's value is parsed again
        // as JSON holding waitTime, isReport and levSdk.
        json = PrefUtil.getString(mContext, "space", "");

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
        // A nonzero mWaitTime is kept, so config only supplies it when unset; for example waitTime
        // 5 becomes 5000 ms after the clamp and scaling below.
        if (mWaitTime == 0)
            mWaitTime = JsonUtil.getInt(spaces, "waitTime");

        mWaitTime = mWaitTime < 0 ? 0 : mWaitTime;
        mWaitTime *= 1000;

        isReport = JsonUtil.getInt(spaces, "isReport") != 0 ? true : false;
        String levSdk = JsonUtil.getString(spaces, "levSdk");


        // Built only once; platformIds, when given, goes to the builder with the levSdk string,
        // and the result is sorted by PlatformInfo's natural order.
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

            // The ignored id is passed to the selector, which returns null when nothing can be
            // chosen.
            info = PlatformSelector.select(mSwitchPlatForms, this.mPlatformIdShouldIgnored);

            if (info == null) {

                AdLogger2.info( "没有可用的广告平台，忽略平台:\t"
                                + this.mPlatformIdShouldIgnored);

                return null;
            }

            // Preload-type entries skip the adapter lookup; all others need a native adapter class
            // resolved from the platform id.
            if (info == null || info.getType() != PROLAOD) {
                Class adapterClazz = HawkAdPlatform.getNativeAdapter(info.getPlatformId());
                info.setAdapterClass(adapterClazz);
                if (SdkConfig.debug) {
                    AdLogger2.debug("getPlatFormClazz -->" + info.toString() + "  adapterClazz=" + adapterClazz);
                }
                // A platform with no adapter is dropped from both lists so a refill cannot bring
                // it back, and selection is retried on the shortened list.
                if (adapterClazz == null) {
                    removePlatForm(mSwitchPlatForms, info.getPlatformId());
                    removePlatForm(mPlatForms, info.getPlatformId());
                    return getPlatFormClazz();
                }
            }

            info.setReport(isReport);
            lastPlatform = info;

            if (SdkConfig.debug) {
                AdLogger2.info("选择了平台: " + info.getName());
            }

            return info;
        } else {

            AdLogger2.info( "没有找到注册的广告平台");
            return null;
        }


    }


    public abstract void onError(@ErrorCode int errorCode);

    /**
     * Handler() without a Looper argument binds to the creating thread's Looper, so this object
     * must be created on a thread that has one; timeout callbacks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WAITTIME:
                    AdLogger2.warn("原生广告请求超时,请检查网络");
                    // An exception while falling back is logged and reported as error code 5
                    // instead of escaping the Handler.
                    try{
                        timeOutFail(lastPlatform);
                    }catch(Throwable throwable){
                        AdLogger2.error(throwable);
                        onError(5);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cancels pending messages, drops the platform from this round, notifies onTimeout, then
     * requests the next candidate if one is selectable.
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

    void ceshi(){
    }

    /**
     * Returns true when the chain is finished (nothing was ever selected, or no platform remains)
     * and false when a request to another platform has started.
     */
    public boolean onLoadFail(PlatformInfo info) {
        AdLogger2.debug( " onloadfail 加载失败：" + info);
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
     * Removes only the first entry with the id; non-positive ids and empty lists are ignored.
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
        AdLogger2.info( "已移除失败平台,当前供选择平台剩余 " + allPlatFormList.size() + " 个");

    }
    /**
     * Shallow copy: the PlatformInfo objects are shared with the source, but removing entries from
     * the copy leaves the original list intact.
     */
    private List<PlatformInfo> cloneOnePlatForms(List<PlatformInfo> platForm) {
        List<PlatformInfo> clonePlatForms = new ArrayList<>();
        clonePlatForms.addAll(platForm);
        return clonePlatForms;
    }

    /**
     * Success cancels the timeout so the platform that loaded is not later treated as failed.
     */
    public  void onAdLoaded() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);

    }
}
