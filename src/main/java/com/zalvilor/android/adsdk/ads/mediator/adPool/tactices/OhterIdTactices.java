/*
 * Loads one alternative placement inside an OtherUnitIdPool. It builds a native loader for the
 * placement, starts the request, arms a timeout, and turns loader callbacks into success or
 * failure notices for the pool. A failed load is retried a limited number of times. The timeout
 * task and the listener share timeOuted: once a timeout has been handled, later failures are
 * neither retried nor reported. Listener work runs through ThreadHelper.execute, and the
 * constructor starts the first load.
 */
package com.zalvilor.android.adsdk.ads.mediator.adPool.tactices;

import android.content.Context;
import android.util.Log;

import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.adPool.OtherUnitIdPool;
import com.zalvilor.android.adsdk.ads.mediator.bean.AdObj;
import com.zalvilor.android.adsdk.ads.mediator.bean.OtherAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.util.thread.ThreadHelper;
import com.zalvilor.android.adsdk.ads.nativ.INativeAdloader;
import com.zalvilor.android.adsdk.ads.util.L;

/**
 * 容器内部的加载策略
 */
public class OhterIdTactices {

    /**
     * Upper bound applied to the retry count read from the bean.
     */
    protected int maxRetry = 2;
    /**
     * Retries still allowed. The constructor clamps it to 0..maxRetry, so a bean count of 5
     * becomes 2 and -1 becomes 0.
     */
    protected int retry = 0;
    protected OtherUnitIdPool otherUnitIdPool;
    protected OtherAdIdBean otherAdIdBean;
    protected AdObj<INativeAdloader> ad;
    protected Context mContext;
    protected INativeAdloader mINativeAdloader;
    /**
     * Set when the timeout failure is handled. It stops any later failure from being retried or
     * reported.
     */
    private boolean timeOuted = false;

    public OhterIdTactices(Context context, OtherUnitIdPool otherUnitIdPool, OtherAdIdBean otherAdIdBean){
        mContext = context;
        retry = otherAdIdBean.getReTryCount();
        if(retry < 0 ){
            retry = 0;
        }

        if(retry > maxRetry){
            retry = maxRetry;
        }
        this.otherAdIdBean = otherAdIdBean;
        this.otherUnitIdPool = otherUnitIdPool;
        // The loader is created once and reused for every retry.
        mINativeAdloader = otherUnitIdPool.initNativeLoader(otherAdIdBean);
        L.e(otherAdIdBean.getPlacementId() + "----" + otherAdIdBean.getName() + "----" + otherAdIdBean.getPriority() +
                        "容器策略启动");
        load(0);
    }

    /**
     * isRload only changes logging: 0 marks the first attempt and 1 a retry.
     */
    protected void load(int isRload){//0 发起加载  1重新加载
        L.e(otherAdIdBean.getPlacementId() + "--" + otherAdIdBean.getName() + "--" + otherAdIdBean.getPriority() + "的容器的 Load方法");
        L.e(otherAdIdBean.getName() + "平台，优先级" + otherAdIdBean.getPortType() + "的容器的 Load方法");
        if(isRload == 0){
            L.e(otherAdIdBean.getPlacementId() + "--" + otherAdIdBean.getName() + "--" + otherAdIdBean.getPriority() +
                    "广告位 发起load 重试次数为" + retry);
        }

        // 发起请求
        boolean isQuestSuccess = otherUnitIdPool.startLoad(mContext, mINativeAdloader, otherAdIdBean, mHkNativeAdListener);
        Log.e("adSdk", "  请求发起成功 == " + isQuestSuccess);

        // When startLoad reports the request was not issued, no timeout is armed.
        if(isQuestSuccess) {
            startTimeOut();
        }
    }

    /**
     * 是否需要重新加载，false 表示不需要重新加载，反之需要重新加载
     */
    protected boolean reload() {
        // Returns true only when a further attempt was started. openRetry is false only while the
        // timeout task runs.
        if (retry > 0 &&  openRetry) {
            L.e(otherAdIdBean.getPlacementId() + "--" + otherAdIdBean.getName() + "--" + otherAdIdBean.getPriority() +
                    "发起重试");
            load(1);
            // Decremented after each retry, so a starting value of 2 allows two extra attempts.
            retry--;
            return true;
        }else{
            return false;
        }
    }

    protected boolean openRetry = true;
    /**
     * Fires after the placement's timeout and reports failure code 111112 through the same
     * listener as a real loader failure.
     */
    protected  ThreadHelper.TryCatchRunnable timeOutTask =  new ThreadHelper.TryCatchRunnable(new Runnable() {
        @Override
        public void run() {
            openRetry = false;
            mHkNativeAdListener.onNativeAdFailed(111112);
            L.e(otherAdIdBean.getPlacementId() + "--" + otherAdIdBean.getName() + "--" + otherAdIdBean.getPriority() +
                    "超过最大等待时间");
            openRetry = true;
        }
    });

    protected void startTimeOut(){
        otherUnitIdPool.log(otherAdIdBean, "设置超时任务");
        long timeOutMillis = otherAdIdBean.getTimeOutMillis();
        // A zero or negative timeout arms nothing, so the load can only end through loader
        // callbacks.
        if(timeOutMillis <= 0){
            return;
        }
        ThreadHelper.executeDelay(timeOutTask, timeOutMillis);
    }

    protected HkNativeAdListener mHkNativeAdListener = new HkNativeAdListener() {
        @Override
        public void onNativeAdLoaded(final Object ad) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {

                    // Cancels the pending timeout. timeOuted tells the pool whether this success
                    // arrived after a timeout was already reported.
                    ThreadHelper.revokeTask(timeOutTask); //如果成功就提出超时任务
                    otherUnitIdPool.successNotify(mINativeAdloader, timeOuted);
                }
            });

        }

        @Override
        public void onNativeAdFailed(final int errorCode) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    L.i_r("原生广告获取失败，平台：%1$2s  失败码：%2$2d",
                            new Object[]{otherAdIdBean.getPlacementId() + "----" + otherAdIdBean.getName() + "----" + otherAdIdBean.getPriority(),
                            errorCode});

                    // 超时
                    if(errorCode == 111112){
                        // On the timeout path the pool gets a final failure without a retry. No
                        // revoke is needed because the task has already run.
                        timeOuted = true;
                        otherUnitIdPool.failedNotify(errorCode, false);
                        return;
                    }

                    // Any other failure cancels the pending timeout before deciding whether to
                    // retry.
                    ThreadHelper.revokeTask(timeOutTask); //移除定时任务
                    otherUnitIdPool.log(otherAdIdBean, "移除超时任务");
                    // 已按超时上报最终失败，不再重试或上报
                    if(timeOuted){
                        return;
                    }
                    // The boolean tells the pool whether a retry is under way. For example, with
                    // retry 2, the first two failures notify true and the third notifies false.
                    if(!reload()){//重试
                        L.i_r(otherAdIdBean.getPlacementId() + "--" + otherAdIdBean.getName() + "--" + otherAdIdBean.getPriority() +
                                "重试" + retry + "遍之后,仍然失败");

                        otherUnitIdPool.failedNotify(errorCode, false);
                    }else{
                        otherUnitIdPool.failedNotify(errorCode, true);
                    }

                }
            });

        }

        @Override
        public void onAdClick() {

        }
    };

}
