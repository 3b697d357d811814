/*
 * Decides whether an ad object repeats one the ad pools already hold. A single instance, created
 * by init, keeps a softly held map of pools keyed by a string, plus a static strategy value.
 * Depending on that strategy, isHasRepeat asks only the pool matched by the ad's hawk unid, asks
 * every pool, or asks none. A missing instance, a collected map or an unmatched strategy all count
 * as no repeat.
 */
package com.zalvilor.android.adsdk.ads.mediator.adPool.repetad;

import android.support.annotation.Nullable;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.adPool.AdProvidePool;
import com.zalvilor.android.adsdk.ads.mediator.bean.AdObj;
import com.zalvilor.android.adsdk.ads.util.L;

import java.lang.ref.SoftReference;
import java.util.Map;

public class RepeatCheck {

    private static RepeatCheck mRepeatCheck;
    /**
     * Static and written only by the constructor, which init runs once, so the first init call
     * fixes the strategy.
     */
    private static int wipeRepeatTactices;

    /**
     * Under memory pressure the garbage collector may clear this reference, after which every
     * check reports no repeat.
     */
    private SoftReference<Map<String, AdProvidePool>>  mAdProvidePoolMap;

    private RepeatCheck(){};

    private RepeatCheck(Map<String, AdProvidePool> adProvidePoolMap, int wipeRepeatTactices){
        mAdProvidePoolMap = new SoftReference<>(adProvidePoolMap);
        RepeatCheck.wipeRepeatTactices = wipeRepeatTactices;
    }

    /**
     * Only the first call builds the instance. Later calls return it and ignore their arguments.
     * Locking on the class stops two first calls from each creating an instance.
     */
    public static RepeatCheck init(Map<String, AdProvidePool> adProvidePoolMap, int wipeRepeatTactices){
        synchronized (RepeatCheck.class){
            if(mRepeatCheck == null){
                mRepeatCheck = new RepeatCheck(adProvidePoolMap, wipeRepeatTactices);
            }
            return mRepeatCheck;
        }
    }

    public static RepeatCheck getRepeatCheck(){
        if(mRepeatCheck == null){
            L.e("RepeatCheck 还没有初始化");
            // Before init this returns null, so callers must check the result.
            return null;
        }else {
            return mRepeatCheck;
        }
    }

    /**
     * 是否有重复, 由广告池调用
     * @param adObj
     * @return 返回 true 代表有重复，返回 false 代表没有重复，起到过滤重复作用
     */
    public boolean isHasRepeat(@Nullable AdObj adObj){
        if(mRepeatCheck == null){
            L.i("没有创建RepeatCheck实例");
            return false;   //意味着没有重复
        }

        //排重 作用域,
        Map<String, AdProvidePool> map = mRepeatCheck.mAdProvidePoolMap.get();

        if(map == null){
            L.i("RepeatCheck 中的数据map 不存在");
            return false;   //意味着没有重复
        }

        // Strategies are compared by value, and any value not matched here falls through to false.
        if(wipeRepeatTactices == HawkAdRequest.WIPE_REPEATAD_NOT){
            return false;   //意味着没有重复
        }else if(wipeRepeatTactices == HawkAdRequest.WIPE_REPEATAD_ALL_UNID){
            return mRepeatCheck.wipeRepeatadAllUnid(adObj, map);
        }else if(wipeRepeatTactices == HawkAdRequest.WIPE_REPEATAD_UNID_INSIDE){
            return mRepeatCheck.wipeRepeatadUnidInside(adObj, map);
        }
        return false;   //意味着没有重复
    }


    /**
     * 广告类型内排重
     * @param adObj
     * @param map
     */
    private boolean wipeRepeatadAllUnid(AdObj adObj, Map<String, AdProvidePool> map){
        //1.通过key 定位类型，然后去重
        AdProvidePool adProvidePool = adObj == null ? null : map.get(adObj.getHawkUnid());

        // A null ad, or a unid with no pool in the map, gives false without asking any pool.
        return adProvidePool != null && adProvidePool.isHasRepeat(adObj);
    }


    /**
     * 全部广告类型内排重
     * @param adObj
     * @param map
     */
    private boolean wipeRepeatadUnidInside(AdObj adObj, Map<String, AdProvidePool> map){
        // Returns true at the first pool that reports a repeat, and an empty map gives false.
        for (AdProvidePool pool : map.values()){

            if(pool.isHasRepeat(adObj)){
                return  true;
            }
        }

        return false;
    }
}
