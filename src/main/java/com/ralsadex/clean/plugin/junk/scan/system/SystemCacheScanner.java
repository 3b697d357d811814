/*
 * Measures the cache size of every installed package and can clear caches device-wide.
 * scanExternalStorage walks the installed packages one at a time and calls the package manager's
 * size query by reflection. It then blocks on a shared monitor until the asynchronous stats
 * callback has added that package's cacheSize and posted progress. clean asks the package manager,
 * again by reflection, to free storage, and start and finish events go to StatisticApi with
 * scantype "1", timed through startTime.
 */
package com.ralsadex.clean.plugin.junk.scan.system;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 扫描系统缓存文件
 */
public class SystemCacheScanner extends Scanner {

    private long startTime;

    public SystemCacheScanner(OnScanListener<SystemCacheResult> listener) {
        super(listener);
    }

    /**
     * Adds the listener through addListener; earlier listeners stay registered.
     */
    public void setListener(OnScanListener<SystemCacheResult> listener) {
        super.addListener(listener);
    }

    @Override
    protected void notifyStarted(Context context, Result result) {
        super.notifyStarted(context, result);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        map.put("pkg", context.getPackageName());
        map.put("action", "1");
        map.put("scantype", String.valueOf(1));
        StatisticApi.getInstance().logEvent("sdk_clean", map);

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void notifyFinished(Context context, Result result, long size) {
        super.notifyFinished(context, result, size);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("entry", NotificationReceiver.hasReceived ? "2" : "1");
        map.put("pkg", context.getPackageName());
        map.put("action", "2");
        map.put("scantime", String.valueOf(System.currentTimeMillis() - startTime));
        map.put("suggest", String.valueOf(size));
        map.put("scantype", String.valueOf(1));
        StatisticApi.getInstance().logEvent("sdk_clean", map);
    }

    @Override
    protected long scanExternalStorage(Context context, OnScanListener<Result> listener) {
        // size is a one-element array so the anonymous callback can add to it, since inner classes
        // may capture only effectively final locals; doneCount exists for the same reason.
        final long[] size = {0};
        final Result result = createResult();
        if (listeners != null) {
            result.state = 1;
            result.size = size[0];
            result.progress = 0;
            if (listener != null) {
                listener.onScanUpdate(result);
            }
            notifyProgress(result);
        }

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        // Percentages divide by the number of installed packages; with 200 packages, the 50th
        // callback reports 25.
        final int count = packages.size();

        int progress = 0;
        // Monitor shared by this thread and the stats callback, so only one package query is in
        // flight at a time.
        Object obj = new Object();
        for(PackageInfo pkg : packages) {
            if(cancelled) {
                break;
            }

            try {
                // myUserId is static, so the receiver passed to invoke is ignored.
                int userId = (Integer)UserHandle.class.getDeclaredMethod("myUserId").invoke(pm, (Object[]) null);

                String methodName = "getPackageSizeInfo";
                // From API 25 (N_MR1), the method with the String, int, observer signature is
                // looked up as getPackageSizeInfoAsUser.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    methodName += "AsUser";
                }
                final Method method = pm.getClass().getDeclaredMethod(methodName, String.class, int.class,
                        IPackageStatsObserver.class);

                // progress advances only after the method lookup succeeds, so a package whose
                // lookup throws is not counted.
                progress++;
                final int doneCount = progress;
                // The lock is held from before the query until wait releases it. The callback must
                // take the same lock to notify, so it cannot signal before this thread is waiting.
                synchronized (obj) {
                    method.invoke(pm, pkg.packageName, userId, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                            try {
                                final long cacheSize = stats.cacheSize;
                                size[0] += cacheSize;

                                if (listeners != null) {
                                    result.state = 1;
                                    result.size = size[0];
                                    result.progress = (int) (doneCount * 100f / count);
                                    if (listener != null) {
                                        listener.onScanUpdate(result);
                                    }
                                    notifyProgress(result);
                                }
                            } finally {
                                // Wakes the scanning thread so the next package can be queried,
                                // even when this callback throws.
                                synchronized (obj) {
                                    obj.notify();
                                }
                            }
                        }
                    });

                    // 等待异步回调完成后再查询下一个包
                    try {
                        obj.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A reflection or dispatch failure is logged and the loop moves on to the next
                // package.
                e.printStackTrace();
            }
        }

        // The final update forces progress to 100, also when the loop stopped early on cancel.
        if (listeners != null) {
            result.state = 1;
            result.size = size[0];
            result.progress = 100;
            if (listener != null) {
                listener.onScanUpdate(result);
            }
            notifyProgress(result);
        }

        return size[0];
    }

    @Override
    public void clean(Context context) {
        PackageManager pm = context.getPackageManager();

        // The first freeStorageAndNotify method that invokes without throwing ends the search; a
        // throwing call is logged and later methods with that name are still tried.
        Method[] methods = PackageManager.class.getMethods();
        for (Method m : methods) {

                if ("freeStorageAndNotify".equals(m.getName())) {
                    try {
                        // Long.MAX_VALUE is the requested free size; the observer ignores the
                        // outcome.
                        m.invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                            @Override
                            public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {

                            }
                        });
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    @Override
    protected Result createResult() {
        return new SystemCacheResult();
    }

    public static class SystemCacheResult extends Result {

    }
}
