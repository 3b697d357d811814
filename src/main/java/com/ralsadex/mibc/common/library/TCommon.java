/*
 * Static entry point that caches the EI and UUID obtained from the EIAccountManager singleton and
 * holds the host's statistics listener, which the manager calls while it builds a request. getEi,
 * fetchEi and getUuid ask the manager only while their cached value is empty, so the first
 * non-empty value is kept for the life of the process. Until EIAccountManager.setContext has been
 * called, the manager's lookups come back null or empty, so nothing is cached.
 */
package com.ralsadex.mibc.common.library;

import android.text.TextUtils;

import com.ralsadex.mibc.common.library.ei.EIAccountManager;
import com.ralsadex.mibc.common.library.utils.TextHasher;

import java.util.HashMap;

/**
 * 提供获取 EI、UUID 及设置统计事件接口
 * 
 */

public class TCommon {

    private final static String TAG = "TCommon";

    /**
     * Empty means not yet known; only a non-empty value stops further lookups.
     */
    private static String cachedEi = "";
    private static String cachedUuid = "";

    /**
     * Read directly by EIAccountManager when it builds a request URL; while null, no event is
     * sent.
     */
    public static StatisticsListener statisticsListener;

    /**
     * 统计事件数据监听器，需使用方实现
     */
    public interface StatisticsListener {

        /**
         * 自定义需要统计的数据
         * @param key
         * @param map
         */
        void onEvent(String key, HashMap<String, String> map);
    }

    public static void init(){
    }

    /**
     * 获取 EI
     *
     * @return 本地已有的 EI；没有时触发网络请求并返回空值
     */
    @Deprecated
    public static String getEi() {
        // requireEi returns an empty string when nothing is stored and it has only started a
        // background request, so the cache stays empty and the next call looks again.
        if (TextUtils.isEmpty(cachedEi)) {
            cachedEi = EIAccountManager.getInstance().requireEi();
        }
        return cachedEi;
    }

    public static String hashText(String text){
        return TextHasher.hash(text);
    }

    /**
     * 设置统计数据Listener
     */
    public static void setStatisticsListener(StatisticsListener listener){
        TCommon.statisticsListener = listener;
    }

    /**
     * Get EI asynchronously
     *
     * @param listener EiListener
     */
    public static void fetchEi(final EIAccountManager.EiListener listener) {
        if (TextUtils.isEmpty(cachedEi)) {
            EIAccountManager.getInstance().fetchEi(new EIAccountManager.EiListener() {
                @Override
                public void onEi(String ei) {
                    // Caches whatever the manager delivers, including null or empty after a
                    // refused or failed request, so a later call asks again.
                    cachedEi = ei;
                    if (listener!=null){
                        listener.onEi(cachedEi);
                    }
                }
            });
        } else {
            if (listener!=null){
                listener.onEi(cachedEi);
            }
        }
    }

    /**
     * Returns the UUID of this device
     * Generated if necessary
     * @return UUID
     */
    public static String getUuid() {
        // If the lookup fails it yields null, which leaves the cache empty for the next call.
        if (TextUtils.isEmpty(cachedUuid)) {
            cachedUuid = EIAccountManager.getInstance().getUuid();
        }
        return cachedUuid;
    }

    public static String getVersion(){
        return "1.0.8.08";
    }

}
