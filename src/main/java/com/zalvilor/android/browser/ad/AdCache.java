/*
 * Holds two process-wide lists of loaded ads, primary and secondary, behind a single instance
 * whose list methods are synchronized on it. Beans are appended by addToCache or addSecondaryAd.
 * pollAd and pollSecondaryAd first drop expired entries, then pick one bean by the requested id,
 * else by a fixed fallback id, else the head of the list, and remove it. After each poll the
 * remaining list is sorted oldest first, and the oldest bean and the ids still present are passed
 * to ADManager. Primary polls call scheduleNativeCacheRefresh and secondary polls call
 * scheduleInterstitialCacheRefresh, so ADManager can plan the next refresh.
 */
package com.zalvilor.android.browser.ad;

import android.text.TextUtils;

import com.wcc.framework.log.NLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 广告缓存管理类
 */

public class AdCache {

    /**
     * 55 * 60 * 1000 = 3,300,000 ms. An entry must be strictly older than this to expire, so at
     * exactly 55 minutes it still counts as fresh.
     */
    public static final long MAX_AGE_MILLIS = 55 * 60 * 1000L;//缓存过期时间

    /**
     * Static and created eagerly; the null checks in the methods only recreate a list if the field
     * ever becomes null.
     */
    private static ArrayList<AdBean> primaryAds = new ArrayList<>();
    private static ArrayList<AdBean> secondaryAds = new ArrayList<>();

    private static AdCache instance = new AdCache();

    private AdCache() {
    }

    public static AdCache getInstance() {
        return instance;
    }

    /**
     * Appends with no check for duplicates, so several beans with the same ad id can sit in the
     * list. A null bean is appended too and only logged as unknown; otherwise
     * ADManager.getAdTypeName supplies the log tag.
     */
    synchronized void addToCache(AdBean adBean) {
        String tag;
        if (adBean != null) {
            tag = ADManager.getAdTypeName(adBean.getAdId());
        } else {
            tag = " 未知的广告对象";
        }
        NLog.debug("AdCache", "%s 加入缓存", tag);
        if (primaryAds == null) {
            primaryAds = new ArrayList<>();
        }
        primaryAds.add(adBean);
    }

    /**
     * Returns the live list itself, so a caller's changes act directly on the cache.
     */
    synchronized ArrayList<AdBean> getPrimaryAds() {
        if (primaryAds == null) {
            primaryAds = new ArrayList<>();
        }
        return primaryAds;
    }

    synchronized ArrayList<AdBean> getSecondaryAds() {
        if (secondaryAds == null) {
            secondaryAds = new ArrayList<>();
        }
        return secondaryAds;
    }

    /**
     * 优先取出指定广告id的广告对象，没有则取出备选的广告对象
     */
    synchronized AdBean pollAd(String adId) {
        // With a null list, or an empty one, the poll returns null and ADManager is not notified.
        if (primaryAds == null) {
            return null;
        }
        AdBean currentAd = null;

        // Collects the distinct ids of first-seen entries that are not expired. The selection
        // below uses it, and it is later handed to ADManager.
        ArrayList<String> cachedAdIds = new ArrayList<>();

        if (primaryAds.size() != 0) {

            //清理缓存中过期的广告
            {
                // Only the first entry seen for each id is age-checked. Example: [A 60 min old, A
                // 10 min old] deletes the first A and keeps the second, whose id is then added. [A
                // 10 min old, A 60 min old] adds the id at the first A and skips the second, which
                // stays in the list.
                ArrayList<AdBean> deleteList = new ArrayList<>();
                for (int i = 0; i < primaryAds.size(); i++) {
                    AdBean adBean = primaryAds.get(i);
                    if (adBean == null) {
                        continue;
                    }
                    if (cachedAdIds.contains(adBean.getAdId())) {
                        //已经有一个该adid的广告，就不再检查同adid的广告了
                        continue;
                    }
                    if (isExpired(adBean.getLoadedTime())) {
                        deleteList.add(adBean);
                    } else {
                        cachedAdIds.add(adBean.getAdId());
                    }
                }
                // Deletion waits until the loop ends, so the indexes used during the loop stay
                // valid.
                primaryAds.removeAll(deleteList);
            }

            int position = -1;

            // The first remaining bean with this id is the one that just passed the age check,
            // because any earlier bean with the same id was deleted as expired.
            if (cachedAdIds.contains(adId)) {
                //1.优先从缓存队列中取出指定adId的广告对象
                for (int i = 0; i < primaryAds.size(); i++) {
                    AdBean adBean = primaryAds.get(i);
                    if (adBean == null) {
                        continue;
                    }
                    if (adBean.getAdId().equals(adId)) {
                        currentAd = adBean;
                        position = i;
                        break;
                    }
                }
            } else if (cachedAdIds.contains("c38d7cb68c7f49338ac8646577b316a4")) {
                //2.缓存队列没有指定adId的广告对象，取出备选adId的广告
                for (int i = 0; i < primaryAds.size(); i++) {
                    // Fallback branch: when the requested id is not cached, the first bean with
                    // this fixed id is taken instead.
                    AdBean adBean = primaryAds.get(i);
                    if (adBean == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(adBean.getAdId())
                            && adBean.getAdId().equals("c38d7cb68c7f49338ac8646577b316a4")) {
                        currentAd = adBean;
                        position = i;
                        break;
                    }
                }
            } else {
                //3.备选adId的广告也不存在，取出第一个广告
                if (primaryAds.size() != 0) {
                    // Last resort is index 0 whatever its id, which is the oldest entry if nothing
                    // was appended since the previous poll sorted the list. A null head yields a
                    // null result.
                    currentAd = primaryAds.get(0);
                    position = 0;
                }
            }

            //删除该条位置为position的广告对象
            if (position != -1 && primaryAds.size() != 0 && primaryAds.size() > position) {
                // The chosen bean is removed by index and its id is dropped from cachedAdIds, so
                // ADManager is not told about the id that was just handed out.
                if (primaryAds.get(position) != null) {
                    String removeAdId = primaryAds.get(position).getAdId();
                    cachedAdIds.remove(removeAdId);
                    primaryAds.remove(position);
                }
            }

            // Runs on every poll of a non-empty list, even when nothing was taken, so ADManager is
            // rescheduled from the oldest entry still present.
            notifyPrimaryAds(primaryAds, cachedAdIds);

            // A bean older than MAX_AGE_MILLIS has still been removed from the list at this point
            // but is returned as null.
            if (currentAd != null && isExpired(currentAd.getLoadedTime())) {
                return null;
            }
        }

        return currentAd;
    }

    /**
     * 按加载时间排序后，把最早加载的广告通知给ADManager
     */
    private void notifyPrimaryAds(ArrayList<AdBean> primaryAds, ArrayList<String> cachedAdIds) {
        // Sorts in place oldest first, then passes the head's load time, so its refresh runs when
        // it expires. An empty list passes null and 0. A null head schedules nothing.
        Collections.sort(primaryAds, new Comparator() {

            public int compare(Object arg0, Object arg1) {
                return compareByLoadedTime(((AdBean) arg0), ((AdBean) arg1));
            }

            public int compareByLoadedTime(AdBean adBean, AdBean adBean1) {
                if (adBean == null || adBean1 == null) {
                    return -1;
                }
                // A negative result puts the first bean earlier: loaded times 1000 and 4000 give
                // -3000, so the bean loaded at 1000 sorts first. If either bean is null, -1 is
                // returned, ordering the first argument first.
                return (int) (adBean.getLoadedTime() - adBean1.getLoadedTime());
            }
        });
        if (primaryAds.size() != 0) {
            AdBean adBean = primaryAds.get(0);
            if (adBean == null) {
                return;
            }
            long time = adBean.getLoadedTime();
            ADManager.getInstance().scheduleNativeCacheRefresh(adBean, cachedAdIds, time);
        } else {
            ADManager.getInstance().scheduleNativeCacheRefresh(null, cachedAdIds, 0);
        }
    }

    /**
     * Mirrors notifyPrimaryAds for the secondary list but reports to
     * scheduleInterstitialCacheRefresh. An empty list passes null and 0, and a null head schedules
     * nothing.
     */
    private void notifySecondaryAds(ArrayList<AdBean> secondaryAds, ArrayList<String> cachedAdIds) {
        Collections.sort(secondaryAds, new Comparator() {

            public int compare(Object arg0, Object arg1) {
                return compareByLoadedTime(((AdBean) arg0), ((AdBean) arg1));
            }

            public int compareByLoadedTime(AdBean adBean, AdBean adBean1) {
                if (adBean == null || adBean1 == null) {
                    return -1;
                }
                return (int) (adBean.getLoadedTime() - adBean1.getLoadedTime());
            }
        });
        if (secondaryAds.size() != 0) {
            AdBean adBean = secondaryAds.get(0);
            if (adBean == null) {
                return;
            }
            long time = adBean.getLoadedTime();
            ADManager.getInstance().scheduleInterstitialCacheRefresh(adBean, cachedAdIds, time);
        } else {
            ADManager.getInstance().scheduleInterstitialCacheRefresh(null, cachedAdIds, 0);
        }
    }

    /**
     * Public, unlike addToCache, and does no logging; null beans and duplicate ids are appended as
     * they come.
     */
    public synchronized void addSecondaryAd(AdBean adBean) {
        if (secondaryAds == null) {
            secondaryAds = new ArrayList<>();
        }
        secondaryAds.add(adBean);
    }

    /**
     * Same prune, select, remove and notify steps as pollAd, with a different fixed fallback id.
     * The result goes through notifySecondaryAds.
     */
    synchronized AdBean pollSecondaryAd(String adId) {
        if (secondaryAds == null) {
            return null;
        }
        AdBean currentAd = null;

        ArrayList<String> cachedAdIds = new ArrayList<>();

        if (secondaryAds.size() != 0) {


            //清理缓存中过期的广告
            ArrayList<AdBean> deleteList = new ArrayList<>();

            for (int i = 0; i < secondaryAds.size(); i++) {
                AdBean adBean = secondaryAds.get(i);
                if (adBean == null) {
                    continue;
                }
                if (cachedAdIds.contains(adBean.getAdId())) {
                    continue;
                }
                if (isExpired(adBean.getLoadedTime())) {
                    deleteList.add(adBean);
                } else {
                    cachedAdIds.add(adBean.getAdId());
                }
            }
            secondaryAds.removeAll(deleteList);

            int position = -1;

            if (cachedAdIds.contains(adId)) {
                //有相同广告id的缓存
                for (int i = 0; i < secondaryAds.size(); i++) {
                    AdBean adBean = secondaryAds.get(i);
                    if (adBean == null) {
                        continue;
                    }
                    // The emptiness check makes this search skip beans whose id is null or empty.
                    if (!TextUtils.isEmpty(adBean.getAdId()) && adBean.getAdId().equals(adId)) {
                        currentAd = adBean;
                        position = i;
                        break;
                    }
                }
            } else if (cachedAdIds.contains("a583a22106e64391af4406d536bf9870")) {
                //无相同广告id的缓存，但存在备选adId的广告
                for (int i = 0; i < secondaryAds.size(); i++) {
                    AdBean adBean = secondaryAds.get(i);
                    if (adBean == null) {
                        continue;
                    }
                    if (adBean.getAdId().equals("a583a22106e64391af4406d536bf9870")) {
                        currentAd = adBean;
                        position = i;
                        break;
                    }
                }
            } else {
                //无相同广告id的缓存，也不存在备选adId的广告，取出第一个广告对象
                int index = 0;
                if (secondaryAds.size() != 0) {
                    // Takes the head whatever its id, as pollAd does; a null head gives a null
                    // result and stays in the list.
                    currentAd = secondaryAds.get(index);
                    position = index;
                }
            }

            //删除该条位置为position的广告对象
            if (position != -1 && secondaryAds.size() != 0 && secondaryAds.size() > position) {
                if (secondaryAds.get(position) != null) {
                    String removeAdId = secondaryAds.get(position).getAdId();
                    cachedAdIds.remove(removeAdId);
                    secondaryAds.remove(position);
                }
            }

            // As in pollAd, this runs whether or not a bean was taken, so the interstitial refresh
            // is rescheduled from the current oldest entry.
            notifySecondaryAds(secondaryAds, cachedAdIds);

            if (currentAd != null && isExpired(currentAd.getLoadedTime())) {
                return null;
            }

        }

        return currentAd;
    }

    /**
     * Example: a loadedTime of now minus 3,300,001 ms exceeds the limit by 1 and is expired. A
     * loadedTime of 0 is always expired.
     */
    private static boolean isExpired(long loadedTime) {
        return System.currentTimeMillis() - loadedTime > MAX_AGE_MILLIS;
    }
}
