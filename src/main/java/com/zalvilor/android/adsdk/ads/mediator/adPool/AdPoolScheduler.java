/*
 * Schedules per-unit ad supply pools. start parses unit ids and optional counts, resolves the unit
 * config once through InitConfigManager, and creates one AdProvidePool per configured unit in a
 * shared map. Pools report back through AdPostMan mail, which counts finished first fills, sets
 * the started flag and opens the Inspector. The Inspector's check picks the shortest positive wait
 * among unpaused pools and the repeat pool. getAd checks that an ad is fresh, reports each pull
 * through EventTrace and runs a monitor that retries a stalled start.
 */
package com.zalvilor.android.adsdk.ads.mediator.adPool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.BuildConfig;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.InitConfigManager;
import com.zalvilor.android.adsdk.ads.internal.report.RepoAppGet;
import com.zalvilor.android.adsdk.ads.internal.report.RepoAppRequest;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.adPool.repetad.RepeatCheck;
import com.zalvilor.android.adsdk.ads.mediator.bean.AdObj;
import com.zalvilor.android.adsdk.ads.mediator.bean.HawkAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.util.DataResolver;
import com.zalvilor.android.adsdk.ads.mediator.util.JsonPraseUtil;
import com.zalvilor.android.adsdk.ads.mediator.util.notify.Mail;
import com.zalvilor.android.adsdk.ads.mediator.util.notify.PostMan;
import com.zalvilor.android.adsdk.ads.mediator.util.thread.ThreadHelper;
import com.zalvilor.android.adsdk.ads.nativ.INativeAdloader;
import com.zalvilor.android.adsdk.ads.util.L;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：广告池调度器
 */
public class AdPoolScheduler {
    /**
     * Together with rexp2, accepts a bracketed count list whose last element is a single digit:
     * "[2,3]" passes, "[2,10]" fails here, and "[]" or "[1,]" fail rexp2 because a digit must
     * stand right before the closing bracket.
     */
    private static final String rexp = "^\\[(\\d+,)*\\d?\\]$";
    private static final String rexp2 = "^\\[.*\\d{1}\\]$";
    /**
     * Only decides whether the last vararg is meant as a count list. The strict check uses rexp
     * and rexp2.
     */
    private static final String rexpAdCounts = "^\\[.*\\]$";
    private List<String> deviceIdList;
    
    public  String appKey = "";
    public String adApi = "";
    public String cssnId="";
    /**
     * Null until a config has been resolved. reStart and the queueing branch of append both key
     * off this null.
     */
    private Map<String, HawkAdIdBean> hawkAdIdBeans;
    /**
     * Counts and unit ids from the latest start call, kept so reStart can replay them once the
     * config is available.
     */
    private int[] adCounts;
    private String[] hkunids;
    /**
     * Keyed by unit id. It is read and changed both on the caller's thread and inside the
     * ThreadHelper runnable for mail 1000.
     */
    private Map<String, AdProvidePool> mAdProvidePoolMap = new ConcurrentHashMap<>();
    /**
     * Static so AdPostMan can reach the context through getSingleInstance(null) without passing
     * one.
     */
    private static SoftReference<Context> mContextRef;
    /**
     * isStaring is set when start begins; checkStartCount later sets isStared and clears
     * isStaring.
     */
    private boolean isStared = false;
    private boolean isStaring = false;
    private int startCount = 0;
    public HawkAdRequest adRequest;

    private Inspector mInspector = new Inspector() {


        // Returns the shortest positive wait, or -2 when no pool is active, which also covers an
        // empty map. Example: pools return 300, 100 and -1 and the repeat pool returns 50; min
        // goes -1 to 300 to 100, -1 is skipped, and 50 wins.
        @Override
        public long check() {
            boolean active = false;
            long min = -1;
            Collection<AdProvidePool> values = mAdProvidePoolMap.values();
            for (AdProvidePool pool : values) {
                if (pool.isPause()) continue;
                active = true;
                long check = pool.check();
                // Keeps the current min unless it is still non-positive or the new check is
                // positive and smaller.
                if (min > 0 && !(check > 0 && min > check)) continue;
                min = check;
            }
            long checkTime = AdRepetiPool.getSingleInstance().check();

            if (!active) {
                L.e("所有供给池都已暂停");
                return -2;
            }

            return checkTime > 0 && (min <= 0 || checkTime < min) ? checkTime : min;
        }


        // Refills every pool, paused ones included.
        @Override
        public void checkFinished() {
            Collection<AdProvidePool> values = mAdProvidePoolMap.values();
            for (AdProvidePool pool : values) {
                pool.reFillAd();
            }
        }
    };

    private AdPoolScheduler() {
    }
    /**
     * Holder class, so the single instance is created when Internal is first loaded.
     */
    private static class Internal {
        private static final AdPoolScheduler S_AD_POOL_SCHEDULER = new AdPoolScheduler();
        public static AdPoolScheduler getAdPoolFoctory(){
            return S_AD_POOL_SCHEDULER;
        }
    }
    /**
     * 获取对象调度的对象实例
     *
     * @return
     */
    public static AdPoolScheduler getSingleInstance(Context context) {
         // A context is only stored when none is held or the held one was collected. Later
         // contexts are ignored while the first one lives, and a null context never replaces it.
         if ((mContextRef == null || mContextRef.get() == null)&&context!=null) {//内存回收
            mContextRef = new SoftReference<>(context);
        }
        return Internal.getAdPoolFoctory();
    }

    /**
     * Also refreshes adApi and cssnId from shared preferences on every resolve, including config
     * updates.
     */
    private Map<String,HawkAdIdBean> resolverConfigDate(String configDate){
        Context context = mContextRef.get();
        adApi = SharedPreferenceUtils.getValueOfSharedPreferences(context,("app_id"),"");
        cssnId = SharedPreferenceUtils.getValueOfSharedPreferences(context,("cssnId"),"");
        // The test-platform parse is used only when the request lists test platforms and the first
        // stored unit id equals this fixed id.
        if(adRequest != null && adRequest.getTestPlat() != null && adRequest.getTestPlat().length > 0 && hkunids != null && "268cb4e831e1413388ef9bfa1b6e7c97".equals(hkunids[0])){
            return DataResolver.parseHawkAdIdBeanList(configDate, adRequest.getTestPlat());
        }
        return DataResolver.parseHawkAdIdBeanList(configDate);
    }
    /**
     * 启动广告供给
     *
     * @param unids 广告位id
     * @return 1成功 0已启动 2/3初始化尚未完成 10参数为空
     * @throws IllegalArgumentException
     */
    public int start( HawkAdRequest request,String... unids) throws IllegalArgumentException {
        // A call with no ids returns 10 before any state changes.
        if (unids.length <= 0) return 10;
        int[] ids;
        String lastUnit = unids[unids.length - 1];
        // A trailing bracketed argument is taken as per-unit counts. Example: ("a","b","[3]")
        // gives unids {a,b} and ids {3,0}; the missing count stays 0 and is raised to 1 when that
        // pool starts.
        if (lastUnit.matches(rexpAdCounts)) {
            if (!(lastUnit.matches(rexp) && lastUnit.matches(rexp2))) {
                throw new IllegalArgumentException(lastUnit + "不是严格的Json数组格式");
            }
            ids = new int[unids.length - 1];
            String[] idsTmp = new String[ids.length];
            int[] intArray = JsonPraseUtil.getIntArray(lastUnit);
            System.arraycopy(unids, 0, idsTmp, 0, idsTmp.length);
            System.arraycopy(intArray, 0, ids, 0, Math.min(intArray.length, ids.length));
            unids = idsTmp;
            for (int i = 0; i < unids.length; i++) {
                String unid= unids[i];
                try {
                    // The typeCode preference is written only for units given with a count list.
                    SharedPreferenceUtils.addToSharedPreferences(getContext(), unid+"_"+  "typeCode",1);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            ids = new int[unids.length];
        }
        return start(request,ids, unids);
    }

    public int start(HawkAdRequest request, int[] ids, String... unids) {
        // Guards against a second start while one is running or finished. isStaring is set before
        // the config is fetched, so the error paths below must clear it.
        if (isStared || isStaring) return 0;
        isStaring = true;
        this.adRequest = request;
        // The request must be non-null here; RepeatCheck gets the live pool map, not a copy made
        // here.
        RepeatCheck.init(mAdProvidePoolMap,adRequest.getWipeRepeatTactices());
        return start(ids, unids);
    }

    /**
     * Config is resolved at most once. Returns 2 or 3 with isStaring cleared when it is not ready,
     * and reStart later replays the stored ids.
     */
    private int start(int[] ids, String[] unids) {
        hkunids = unids;
        adCounts = ids;
        if (hawkAdIdBeans == null) {
            InitConfigManager configManager = InitConfigManager.getInstance(mContextRef.get());
                if (configManager == null){
                    isStaring = false;
                    return 2;
                }
                // A new AdPostMan is handed over; its mailBox handles the scheduler's mail types.
                String configDate = configManager.getSpace(new AdPostMan());
                if (TextUtils.isEmpty(configDate)){
                    L.e_r("初始化尚未成功,请等待");
                    isStaring = false;
                    return 3;
                }
                appKey = configManager.getAppId();
                hawkAdIdBeans = resolverConfigDate(configDate);
        }
        JSONObject object = new JSONObject();
        StringBuilder unitBuilder = new StringBuilder();
        int requestCount=0;
        for (int i = 0; i < unids.length; i++) {
            int id;
            // A unit beyond the count array defaults to 1, but a count of 0 inside it is reported
            // as 0 and only clamped in start(unitId, count). Example: {a:3, b:0} reports
            // requestCount 3.
            if (i < ids.length) {
                id = ids[i];
            } else {
                id = 1;
            }
            try {
                if(i>0)unitBuilder.append(",");
                unitBuilder.append(unids[i]);
                object.put(unids[i],id);
                requestCount+=id;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Units missing from the config or already pooled are skipped with a log, yet the
            // method still returns 1 and reports them in the request event.
            start(unids[i], id);
        }
        try {
            if(BuildConfig.DEBUG)L.i(true,"repoAdEvent--- AdPoolFactory RepoAppRequest");
            EventTrace.getInstance(getContext(),false).repoEvent(new RepoAppRequest(1,object,unitBuilder.toString(),requestCount));

        }catch (Exception e){
            if(BuildConfig.DEBUG)L.e(true,"repoAdEvent---  AdPoolFactory RepoAppRequest exception");
        }
        return 1;

    }

    private void start(String unitId, int adCount) {
        if (hawkAdIdBeans == null) return;
        if (!hawkAdIdBeans.containsKey(unitId)) {
            L.e_r("配置中没有找到需要启动广告池的广告位" + unitId);
            return;
        }
        if (mAdProvidePoolMap.containsKey(unitId)) {
            L.e_r("广告位：" + unitId + "已经存在缓存池中,不能再启动");
            return;
        }
        AdProvidePool instance = getAdProvidePool(unitId);
        // Counts below 1 become 1.
        if (adCount < 1) adCount = 1;
        instance.getAdPositionBean().setAdCount(adCount);
        instance.start(0);
    }
    private void reStart() {
        // Acts only while the config is still unresolved and ids were stored, that is after a
        // start returned 2 or 3. Otherwise it does nothing.
        if(hkunids!=null&&hkunids.length>0&&hawkAdIdBeans==null&&adCounts!=null&&adCounts.length>0){
            start(adCounts,hkunids);
        }
    }
    /**
     * 恢复所有已添加广告位
     */
    public void recoverAll() {
        Collection<AdProvidePool> values = mAdProvidePoolMap.values();
        for (AdProvidePool pool : values) {
            pool.reconver();
        }
        // Forces an inspector pass so the resumed pools are scheduled. Pausing triggers no pass;
        // check returns -2 once every pool is paused.
        mInspector.forceCheck();
    }

    /**
     * 恢复已添加广告位
     *
     * @param unids
     */
    public void recover(String... unids) {
        L.e("恢复广告位" + Arrays.asList(unids));
        for (String unid : unids) {
            if (mAdProvidePoolMap.containsKey(unid)) {
                mAdProvidePoolMap.get(unid).reconver();
            } else {
                L.e("没有找到要恢复的广告位：" + unid);
            }
        }
        mInspector.forceCheck();
    }

    /**
     * 暂停所有已添加广告位
     */
    public void pauseAll() {
        Collection<AdProvidePool> values = mAdProvidePoolMap.values();
        for (AdProvidePool pool : values) {
            pool.pause();
        }

    }

    /**
     * 暂停已添加广告位
     *
     * @param unids
     */
    public void pause(String... unids) {
        L.e("暂停广告位" + Arrays.asList(unids));
        for (String unid : unids) {
            if (mAdProvidePoolMap.containsKey(unid)) {
                mAdProvidePoolMap.get(unid).pause();
            } else {
                L.e("没有找到要暂停的广告位：" + unid);
            }
        }

    }

    /**
     * Creates the pool if absent. The bean may be null when the unit is not in the config, as with
     * mail 6 for an unknown unit.
     */
    private AdProvidePool getAdProvidePool(String unitId) {
        AdProvidePool instance;
        if (mAdProvidePoolMap.containsKey(unitId)) {
            instance = mAdProvidePoolMap.get(unitId);
        } else {
            //广告池中没有这个广告位时，开始创建一个
            HawkAdIdBean hawkAdIdBean = hawkAdIdBeans.get(unitId);
            instance = new AdProvidePool(hawkAdIdBean, new AdPostMan());
            mAdProvidePoolMap.put(unitId, instance);
        }
        return instance;
    }

    /**
     * 从广告池拉取广告
     *
     * @param unitId 广告位
     * @return 广告 INativeADLoader
     */
    public AdObj<INativeAdloader> getAd(String unitId) {
        L.e_r("App 向缓存池拉取广告......");
        AdObj<INativeAdloader> ad = obtainAdFormProvidePool(unitId);
        // Runs after every pull, even a failed one, so a stalled start or a closed inspector is
        // retried.
        monitor();
        return ad;
    }

    /**
     * Returns null when not started, the id is empty, the unit has no pool, the pool is empty, the
     * ad is too old or its loader is gone. Every failure after a pool lookup is reported as a
     * RepoAppGet with platform -1.
     */
    private AdObj<INativeAdloader> obtainAdFormProvidePool(String unitId) {
        if (!isStared) {
            L.e_r("缓存池还没有启动, 请稍后再拉取");
            return null;
        }
        if (TextUtils.isEmpty(unitId)) {
            L.e_r("广告位Id为空");
            return null;
        }
        if (!mAdProvidePoolMap.containsKey(unitId)) {
            L.e_r("此广告位" + unitId + "没有使用缓冲机制");
            return null;
        }
        AdObj<INativeAdloader> ad = mAdProvidePoolMap.get(unitId).getAd();
        if (ad == null) {
            L.e_r("当前广告池中没有广告");
            try {
                EventTrace.getInstance(getContext(),false).repoEvent(new RepoAppGet(-1,unitId,null,null,1,0,false));
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        // A valid time of 0 means the ad never expires. Example: loaded at 1000, valid 500, now
        // 1600 gives 600 > 500, so null is returned.
        if (ad.getValiedTimeMillis() != 0 && (System.currentTimeMillis() - ad.getLoadedTime()) > ad.getValiedTimeMillis()) {
            L.e_r("广告已经快要过有效期；当前时间" + System.currentTimeMillis() + " 广告录入时间" + ad.getLoadedTime() + " 有效时间：" + ad.getValiedTimeMillis() + "失效时间=" + (System.currentTimeMillis() - ad.getLoadedTime()));
            try {
                EventTrace.getInstance(getContext(),false).repoEvent(new RepoAppGet(-1,unitId,null,null,1,0,false));
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        if(ad.getNativeAdloader()==null){
            L.e_r(unitId+" : 该广告内容情况已清除");
            try {
                EventTrace.getInstance(getContext(),false).repoEvent(new RepoAppGet(-1,unitId,null,null,1,0,false));
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        try {

            // A typeCode of 0 is reported as 1.
            int typeCode = ad.getTypeCode()==0?1:ad.getTypeCode();
            EventTrace.getInstance(getContext(),false).repoEvent(new RepoAppGet(ad.getPlatformType(),unitId,ad.getUnid(),ad.getSessionId(),typeCode,1,false));

        }catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }

    private void monitor() {
        L.i("自监视程序开始检测各部分工作状态");
        // Treats a start in progress as healthy; only when neither flag is set does it call
        // reStart.
        if (isStared || isStaring) {
            L.i("广告池工作状态良好");
        } else {
            L.e("发现广告池未启动,正在重新重新启动");
            reStart();
        }
        // The inspector is opened only after the first fill finished, since checkStartCount opens
        // it itself at that point.
        if (mInspector.isCheckOpened() || !isStared) {
            L.i("检查机制工作状态良好");
        } else {
            L.e("发现检查机制未启动,正在重新启动");
            mInspector.openCheck();
        }
    }

    /**
     * Counted once per finish mail until the count reaches the current pool count. Example: with 3
     * pools the third finish sets isStared, clears isStaring and opens the inspector; later calls
     * change nothing.
     */
    private void checkStartCount() {
        if (isStaring || !isStared) {
            startCount++;
            if (startCount >= mAdProvidePoolMap.size()) {
                L.e("首次启动" + startCount + "个广告池,已全部完成");
                isStared = true;
                isStaring = false;
                mInspector.openCheck();
            }
            L.e("已启动" + startCount + "个广告位池,当前共有" + mAdProvidePoolMap.size() + "个广告池");
        }
    }

    /**
     * 追加广告位和广告个数
     *
     * @param unitIds 广告位id
     */
    public void append(@NonNull String... unitIds) {
        if (unitIds.length <= 0) {
            L.e_r("参数为空");
            return;
        }
        // Throws only if start never stored any ids. A start still waiting on config is accepted.
        if (!isStared&&hkunids==null) {
            throw new IllegalStateException("广告池还没有启动,请先调用  new HkAdPool(this).power(...)方法");
        }
        // Counts default to an empty array and then to zeros when no count list was given.
        int[] array = new int[0];
        String[] ids;
        String last = unitIds[unitIds.length - 1];
        if (last.matches("^\\[.*\\]$")) {
            if (!(last.matches(rexp) && last.matches(rexp2))) {
                throw new IllegalArgumentException("追加的广告个数" + last + "不符合Json数组格式");
            }
            ids = new String[unitIds.length - 1];
            System.arraycopy(unitIds, 0, ids, 0, ids.length);
            array = JsonPraseUtil.getIntArray(last);
        } else {
            ids = unitIds;
        }
        if (array.length <= 0) {
            array = new int[ids.length];
        }
        // While the config is not yet resolved, appended units are only queued onto the stored ids
        // and counts. No pool is started for them here.
        if (!isStared&&hkunids!=null&&hawkAdIdBeans==null) {
            String[] tmp = new String[hkunids.length + ids.length];
            System.arraycopy(hkunids, 0, tmp, 0, hkunids.length);
            System.arraycopy(ids, 0, tmp, hkunids.length, ids.length);
            hkunids = tmp;

            int[] tmpInt = new int[adCounts.length + array.length];
            System.arraycopy(adCounts, 0, tmpInt, 0, adCounts.length);
            System.arraycopy(array, 0, tmpInt, adCounts.length, array.length);
            adCounts = tmpInt;
            return;
        }
        // Already pooled units are skipped inside start(unitId, count).
        append(ids, array);
    }

    private void append(String[] unids, int[] ids) {
        JSONObject object = new JSONObject();
        StringBuilder unitBuilder = new StringBuilder();
        int requestCount=0;
        for (int i = 0; i < unids.length; i++) {
            int id;
            if (i < ids.length) {
                id = ids[i];
            } else {
                // Unlike start, a missing count here is -1. It is raised to 1 for the pool but
                // adds -1 to requestCount. Example: units {a,b} with counts {2} report {a:2,b:-1}
                // and requestCount 1.
                id = -1;
            }
            try {
                    String unid= unids[i];
                    SharedPreferenceUtils.addToSharedPreferences(getContext(), unid+"_"+  "typeCode",1);
            }catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(i>0)unitBuilder.append(",");
                unitBuilder.append(unids[i]);
                object.put(unids[i],id);
                requestCount+=id;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            start(unids[i], id);
        }
        try {
            EventTrace.getInstance(getContext(),false).repoEvent(new RepoAppRequest(1,object,unitBuilder.toString(),requestCount));

        }catch (Exception e){
          }
    }

    /**
     * Runs on a ThreadHelper thread. Units still in the new config get their bean replaced; units
     * no longer listed are removed from the map through the key-set iterator. Newly listed units
     * are not started here.
     */
    private void updateConfig(String configDate){
        L.i("更新了配置线程="+Thread.currentThread().getName());
        hawkAdIdBeans= resolverConfigDate(configDate);
        Iterator<String> iterator = mAdProvidePoolMap.keySet().iterator();
        while (iterator.hasNext()){
            String unitId =  iterator.next();
            if(hawkAdIdBeans.containsKey(unitId)){
                HawkAdIdBean hawkAdIdBean = hawkAdIdBeans.get(unitId);
                mAdProvidePoolMap.get(unitId).updataHawkAd(hawkAdIdBean);
            }else{
                iterator.remove();
            }
        }
    }
    /**
     * Throws once the soft reference has been collected; callers here catch it and skip the event.
     */
    public Context getContext() throws Exception {
        Context context = mContextRef.get();
        if(context == null) {
            L.e("getContext==null");
            throw new NullPointerException();
        }
        return context;
    }

    public HawkAdRequest getAdRequest() {
        return adRequest;
    }

    public static class AdPostMan extends PostMan {
        /**
         * Fetched with a null context, so it never replaces the stored one.
         */
        private AdPoolScheduler mAdPoolScheduler = AdPoolScheduler.getSingleInstance(null);

        @Override
        public void mailBox(final Mail mail) {
            switch (mail.getType()) {
                // Config mail. Once fully started, the new config is applied; if not yet started,
                // reStart retries the pending start. It runs off the calling thread.
                case 1000:
                    ThreadHelper.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(mAdPoolScheduler.isStared&&! mAdPoolScheduler.isStaring){
                                String configDate =(String) mail.getCentent();
                                mAdPoolScheduler.updateConfig(configDate);
                            }else if(!mAdPoolScheduler.isStared){
                                mAdPoolScheduler.reStart();
                            }

                        }
                    });
                    break;
                // A pool finished filling without reaching its count. It still counts toward
                // first-start completion.
                case 5:
                    providePoolFinished();
                    HawkAdIdBean unitId = (HawkAdIdBean) mail.getCentent();
                    L.e("hawk广告位" + unitId);
                    AdPoolScheduler instance = AdPoolScheduler.getSingleInstance(null);
                    AdProvidePool adProvidePool = instance.mAdProvidePoolMap.get(unitId.getUnitId());
                    if (adProvidePool == null) {
                        // Logged when no pool exists for the unit.
                        L.e("hawk广告位" + unitId.getUnitId() + "还有广告池");
                    } else {
                        L.e_r("hawk广告位" + unitId.getUnitId() + " 未填满,当前总量为" + adProvidePool.surplus());
                    }
                    break;
                // Restarts the pool for the mailed unit, creating it if the map has none.
                case 6:
                    unitId = (HawkAdIdBean) mail.getCentent();
                    AdProvidePool provideP = AdPoolScheduler.getSingleInstance(null).getAdProvidePool(unitId.getUnitId());
                    provideP.start(0);
                    break;
                // A pool reached its count. Like mail 5 it advances the start count and runs the
                // monitor.
                case 111111111:
                    providePoolFinished();
                    L.e_r("hawk广告位" + ((HawkAdIdBean)mail.getCentent()).getUnitId() + "已经填满。");
                    break;
                default:
                    break;
            }
        }

        /**
         * Shared by mails 5 and 111111111: counts a finished fill, then lets monitor restart or
         * open the inspector as needed.
         */
        private void providePoolFinished() {
            AdPoolScheduler instance = AdPoolScheduler.getSingleInstance(null);
            instance.checkStartCount();
            instance.monitor();
        }


    }

}
