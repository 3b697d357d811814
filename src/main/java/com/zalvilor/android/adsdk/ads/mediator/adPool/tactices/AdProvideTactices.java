/*
 * Fills one ad pool serially from a priority sheet of alternative placements, starting one
 * placement load at a time and reacting to each result mailed back to mNetPostMan. A result with
 * any type code other than 111111111 moves on to the next placement. The code 111111111 counts one
 * more ad and calls fill. When a pass through the sheet ends, fill either starts another pass from
 * the top or mails the final outcome to mAdPostMan and marks the pool ended. The constructor
 * starts the first load.
 */
package com.zalvilor.android.adsdk.ads.mediator.adPool.tactices;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.mediator.adPool.AdProvidePool;
import com.zalvilor.android.adsdk.ads.mediator.adPool.AdUnitIdOrderSheet;
import com.zalvilor.android.adsdk.ads.mediator.bean.HawkAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.bean.OtherAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.util.notify.Mail;
import com.zalvilor.android.adsdk.ads.mediator.util.notify.PostMan;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

public class AdProvideTactices {

    /**
     * Receives the result of each placement load. It shares adCountRemind with fill and drives the
     * reload/fill cycle.
     */
    public PostMan mNetPostMan = new PostMan() {

        @Override
        public void mailBox(Mail mail) {
            int typeCode = mail.getType();
            // Any code but 111111111 reports the failure to the pool with that code and the
            // placement, then moves on to the next placement.
            if (typeCode != 111111111) {
                OtherAdIdBean adIdBeanInther = (OtherAdIdBean) mail.getCentent();
                mAdProvidePool.failedNotify(typeCode, adIdBeanInther);
                mAdProvidePool.logE((HawkAdIdBean)mAdProvidePool.getAdPositionBean(),
                        "一条广告加载失败," +
                                "失败码：" + mail.getType());
                reload();
            } else {
                OtherAdIdBean  adIdBeanInther = (OtherAdIdBean) mail.getCentent();
                mAdProvidePool.logi((HawkAdIdBean)mAdProvidePool.getAdPositionBean(),
                        "一条广告加载失败");
                // Incremented before fill so that fill compares the updated count with adCount.
                adCountRemind++;
                fill();
            }
        }
    };

    private Context mContext;
    private AdUnitIdOrderSheet mSheet;
    private PostMan mAdPostMan;
    private AdProvidePool mAdProvidePool;
    private AdUnitIdOrderSheet.SheetQueryer mSheetQueryer;
    /**
     * Ads counted so far. It starts from the pool's surplus at construction and grows by one per
     * 111111111 mail.
     */
    private int adCountRemind;
    private int adCount;
    /**
     * Upper limit on the passes fill may start.
     */
    private int retry;
    /**
     * Passes started so far by fill. It starts at 0.
     */
    private int retryRemind;

    /**
     * Last placement taken from the sheet. fill's final failure branch uses it to build the
     * preference key.
     */
    private OtherAdIdBean otherAdIdBean;

    public AdProvideTactices(Context context, AdProvidePool adProvidePool, AdUnitIdOrderSheet inSheet, PostMan adPostMan) {
        mContext = context;
        mSheet = inSheet;
        mAdPostMan = adPostMan;
        mAdProvidePool = adProvidePool;
        adCountRemind = adProvidePool.surplus();
        HawkAdIdBean adIdBean = (HawkAdIdBean) mAdProvidePool.getAdPositionBean();
        adCount = adIdBean.getAdCount();
        // For example, a bean retry of 1 and an adCount of 3 give (1 + 1) * 3 = 6 passes.
        retry = (adIdBean.getRetry() + 1) * adCount;
        mSheetQueryer = mSheet.sheetQueryer();// 从优先级表开始重头去查询第一个数组广告位
        L.e("供给池" + adProvidePool.getAdPositionBean().getUnitId() + "串行策略启动");
        // The constructor does not check load's result, so later progress depends only on mail
        // arriving at mNetPostMan.
        load();
    }

    /**
     * 去查询优先级
     */
    private boolean load(){
        // Returns true only when a placement was started. It returns false when the sheet is
        // exhausted or next() gives null.
        if(mSheetQueryer.hasNext()){
            HawkAdIdBean adIdBean = (HawkAdIdBean) mAdProvidePool.getAdPositionBean();
            otherAdIdBean = mSheetQueryer.next();
            //取出整个优先级表拼装一个广告出来
            if(otherAdIdBean != null){
                // Each placement inherits the pool's timeout before it starts.
                otherAdIdBean.setTimeOutMillis(adIdBean.getTiemOutMillis());
                mAdProvidePool.start(mContext, otherAdIdBean, mNetPostMan);
                return true;
            }else {
                mAdProvidePool.logi(adIdBean, "mSheetQueryer.next() == null, 一次优先级轮训结束");
            }
        }else {
            L.i("优先级表中没有广告位");
        }

        return false;
    }

    /**
     * 执行换广告位的操作
     */
    private void reload() {
        L.e(mAdProvidePool.getAdPositionBean().getUnitId() + "供给池 ,切换 备用广告位");
        // A null queryer means this pass already ended, so late failure mail after the pool
        // finished is ignored here.
        if(mSheetQueryer == null){
            return;
        }
        if(!load()){
            L.e(mAdProvidePool.getAdPositionBean().getUnitId() + "供给池 ,已没有多余备用广告位,本次轮询结束");
            // Cleared before fill so that, if fill ends the pool, any later reload returns at the
            // null check.
            mSheetQueryer = null;
            fill();
        }
    }

    /**
     * 如果，广告加载的数量满足条件，就停止加载
     * 否则查看是否还有 备用 广数位 如果没有，就直接关闭
     */
    private void fill(){
        // There are three outcomes: below target with passes left starts a new pass, reaching the
        // target mails success, and anything else mails failure. For example, with adCount 2,
        // retry 4, one ad and retryRemind 4, the last branch runs.
        if(adCountRemind < adCount && retryRemind < retry){
            retryRemind++;
            mSheetQueryer = mSheet.sheetQueryer();// 从优先级表开始重头去查询第一个数组广告位
            L.i("发起下一波轮询; " +
                    "当前已有广告" + mAdProvidePool.surplus() +
                    " 数量记录"+ adCountRemind +
                    "总数量记录" + adCount);
            // If the fresh sheet yields nothing, reload calls fill again. This recursion stops
            // once retryRemind reaches retry.
            reload();
        }else if(adCountRemind >= adCount){
            L.i("供给池" + mAdProvidePool.getAdPositionBean().getUnitId() + " 已拉取到" + adCount + "条广告，目前已全部充满充满");
            // Mails 111111111 with the pool's position bean to the caller's postman, then ends the
            // pool.
            mAdPostMan.send(111111111, mAdProvidePool.getAdPositionBean());
            mAdProvidePool.markEnd();
        }else {
            L.i("供给池" + mAdProvidePool.getAdPositionBean().getUnitId() + "因为某种原因，未能填满，已尝试拉取" + retryRemind + "次");
            if(mContext != null && otherAdIdBean != null) {
                // Stores 5 under the last tried placement's id plus "_typeCode". This is skipped
                // if no placement was ever taken.
                SharedPreferenceUtils.addToSharedPreferences(mContext,
                        otherAdIdBean.getPlacementId() + "_typeCode",
                        5);
            }
            mAdPostMan.send(5, mAdProvidePool.getAdPositionBean());
            mAdProvidePool.markEnd();
        }

    }

}
